/*
 * Declares the MVP contract for a course home screen: a Presenter that takes user actions and load
 * requests, a View2 that it drives to show ads, 1v1 sketches and courses, and a Callback2 pair
 * that reports outcomes. View2 extends BaseView typed on this Presenter, so each view is bound to
 * this presenter type. Callback2 hands back untyped data, so receivers must cast it.
 */
package cn.teltaren.qfd.course.lib.contract;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;

import java.util.List;

public interface CourseHomeContract {

    interface Presenter extends BasePresenter {
        /**
         * Takes the position of the tapped ad in the list last passed to showAds.
         */
        void onAdClick(int index);

        /**
         * item1v1课程状态点击响应
         *
         * @param index 点中的索引
         * @return 事件是否被处理
         */
        boolean onSketchItemClick(int index);

        void loadData();

        void openSearch();


        void openAppointment();

        void loadMoreStayCourses();

        void loadMoreSketches();

        void refreshAll();

        void openTimetable();
    }

    interface View2 extends BaseView<Presenter> {
        public void setAdVisible(boolean isVisible);

        public void setSketchListVisible(boolean isVisible);

        public void setCourseListVisible(boolean isVisible);

        public void showAds(List<AdBean> adBeanList);

        /**
         * noMoreData tells the view whether further paging is possible; loadMoreSketches is the
         * matching request on the presenter side.
         */
        public void showSketches(List<Sketch1V1Bean> sketchList, boolean noMoreData);

        public void showCourses(List<Course1V1Bean> courseList);

        SplitFragment getSplitFragment();

        void showProgessDialog(int resTitle, int resMessage);

        void hidenProgessDialog();

        void showEmptyView();

        void showNetworkError();

        /**
         * Reports whether the view can take updates right now.
         */
        boolean isActive();

        void hideNetworkError();

        void refreshList();

        void hideLoading();

        void stopRefreshing();
    }

    /**
     * Both results carry a plain Object, so each receiver has to cast the payload to the type it
     * expects.
     */
    interface Callback2 {
        public void onSuccess(Object data);

        public void onFailure(Object data);
    }
}
