/*
 * Declares the MVP contract for the 1v1 sketch detail screen, implemented by
 * CourseDetailPresenter: the presenter loads a sketch's detail and lesson list and pushes them
 * through View2, which also shows progress and network errors and toggles the action button.
 */
package cn.teltaren.qfd.course.lib.contract;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;

import java.util.List;

public interface DetailContract {

    interface Presenter extends BasePresenter {
        /**
         * In CourseDetailPresenter this only swaps the sketch and clears cached data; the reload
         * follows when the view reports success to the ResultListener passed to cancelCallList.
         */
        void setSketch(String sketchId, int publicFromWhere);

        void refresh();

        void callAssistant();

        void makeAppointment();
    }

    interface View2 extends BaseView<Presenter> {
        void showCourseList(List<Course1V1Bean> course);

        void showSketchDetail(Sketch1V1DetailResp sketch);

        void showNetworkError();

        /**
         * Receives android.view.View visibility constants; CourseDetailPresenter passes only
         * VISIBLE or GONE.
         */
        void setButtonVisibility(int visibility);

        void cancelCallList(ResultListener resultListener);

        void showProgessDialog(int resTitle, int resMessage);

        void hidenProgessDialog();

        boolean isActive();
    }
}
