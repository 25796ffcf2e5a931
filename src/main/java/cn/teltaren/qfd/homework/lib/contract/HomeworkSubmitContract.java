/*
 * Declares the MVP contract for submitting homework answers. SubmitView receives network-state and
 * lifecycle events and shows messages. Its onResume, onPause and onDestroy default to no-ops, so
 * implementers override only the ones they need. SubmitPresenter is bound to SubmitView and loads,
 * submits or cancels answers.
 */
package cn.teltaren.qfd.homework.lib.contract;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;

import java.util.List;

/**
 * 作业:提交模块MVP契约
 */

public interface HomeworkSubmitContract {

    interface SubmitView extends BasePresenter {
        void onNetworkReady();
        void onNoNetwork();
        void onStop();
        default void onResume() {}
        default void onPause() {}
        default void onDestroy() {}

        void showMessage(BaseContextInterface context, String msg);

    }

    interface SubmitPresenter extends BaseView<SubmitView> {

        void cancelSubmit();

        /**
         * Receives the saved answers, the question list and the homework type in one call.
         */
        void loadAnswers(List<HomeworkAnswerBean> answerList, List<HomeworkBean> mData, int mHomeworkType);

        void submitAnswers();
    }


}
