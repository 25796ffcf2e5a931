/*
 * Groups the homework data callback types. HomeworkListCallback receives results of network
 * requests. AnswerCallback receives answers read from the local database.
 */
package cn.teltaren.qfd.homework.lib.data;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.data.BaseDataCallback;

import java.util.List;

/**
 * 班级作业:数据回调 类型定义
 */

public interface HomeworkDataCallbacks {

    interface HomeworkListCallback extends BaseDataCallback {
        void onSubmitSuccess(Object data, int id);
        void onSubmitFail(String msg, String stateInfo, int id);
        /**
         * The generic success and error calls are routed here to onSubmitSuccess and onSubmitFail.
         * In onError the message is passed first and the code arrives as the stateInfo argument.
         */
        default void onSuccess(Object data, int id) { onSubmitSuccess(data, id); }
        default void onError(String code, String msg, int id) { onSubmitFail(msg, code, id); }

        /**
         * 班级作业list回调
         */
        void onHomeworksLoaded(List<HomeworkListBean> data);

        /**
         * 作业详情页刷新数据 回调
         */
        void onDetailLoaded(List<HomeworkAnswerBean> answers, List<HomeworkBean> questions, int imageTag);
    }


    interface AnswerCallback extends BaseDataCallback {

        /**
         * Used for the list query by homework id; onAnswerLoaded is used for the single-answer
         * lookup by type.
         */
        void onAnswersLoaded(List<HomeworkAnswerBean> answers);

        void onAnswerLoaded(HomeworkAnswerBean answer);
    }
}
