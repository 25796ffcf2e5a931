/*
 * Declares the MVP contract for the homework list. ListView2 exposes filter state, refresh,
 * load-more and empty-view hooks. ListPresenter is bound to ListView2 through BaseView and covers
 * reloading, paging, appending results, the filter popup, split fragment access and progress
 * dialogs.
 */
package cn.teltaren.qfd.homework.lib.contract;

import android.util.SparseArray;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.mvp.BasePresenter;
import cn.teltaren.android.qtapplib.mvp.BaseView;
import cn.teltaren.android.qtapplib.ui.common.PublicSelectPopWindowView;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;

import java.util.List;

/**
 * 作业:列表模块MVP契约
 */

public interface HomeworkListContract {

    interface ListView2 extends BasePresenter {

        boolean isFilterSelected(int holderId);

        void refreshList();

        void loadMore();

        void showEmptyView();
    }

    interface ListPresenter extends BaseView<ListView2> {

        void refreshHomeworks();

        void loadNextPage();

        boolean hasMore();

        /**
         * New items are appended together with a flag that says whether another page exists.
         */
        void appendHomeworks(List<HomeworkListBean> items, boolean listHasMore);

        void showFilterPopup();

        /**
         * Takes the condition lists keyed by int in a SparseArray, the selected positions and a
         * callback for the popup's selection result.
         */
        void applyFilter(SparseArray<List<CourseConditionItemBean>> questionSelectCondition, int[] selPosArray, PublicSelectPopWindowView.OnSelectedCallBack onSelectedCallBack);

        SplitFragment getSplitFragment();

        void clearFilter();

        void hidenProgessDialog();

        /**
         * The message is given as a string resource id, along with a style value.
         */
        void showProgessDialog(int messageResId, int style);
    }


}
