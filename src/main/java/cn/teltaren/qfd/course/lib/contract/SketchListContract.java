/*
 * Declares the MVP contract for a filterable, paged list of 1v1 sketches, implemented by
 * SketchListPresenter. The presenter handles paging, keyword search and three filter selections.
 * The view shows the filter options, the accumulated list and the loading and network states.
 */
package cn.teltaren.qfd.course.lib.contract;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;

import java.util.List;

public interface SketchListContract {

    interface Presenter extends BasePresenter {
        void refresh();

        void loadMore();

        /**
         * SketchListPresenter only forwards this to View2.refreshList.
         */
        void reloadList();

        /**
         * SketchListPresenter reads position minus one, so position 1 is the first sketch; it
         * returns false when the click is ignored.
         */
        boolean onItemClick(int position);

        void search(String keyword);

        /**
         * Each position indexes the matching list last passed to setFilterConditions.
         */
        void selectSubject(int position);

        void selectGrade(int position);

        void selectSketchType(int position);
    }

    interface View2 extends BaseView<Presenter> {
        /**
         * SketchListPresenter puts an "all" entry with id 0 at the head of the subject and grade
         * lists.
         */
        void setFilterConditions(List<CourseConditionItemBean> subject, List<CourseConditionItemBean> grade, List<CourseConditionItemBean> sketchType);

        /**
         * The list is the whole accumulated list, not just the newest page.
         */
        void showSketches(List<Sketch1V1Bean> list, boolean noMoreData);

        void showNetworkError();

        void hideNetworkError();

        void refreshList();

        void hideLoading();

        void showProgessDialog(int resTitle, int resMessage);

        SplitFragment getSplitFragment();

        boolean isActive();

        void hidenProgessDialog();
    }
}
