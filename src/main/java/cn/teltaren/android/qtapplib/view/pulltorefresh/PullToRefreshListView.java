/*
 * Adapts PullToRefreshBase to a ListView. createRefreshableView builds the list from the layout
 * attributes and puts its own scroll listener on it. addLoadingLayouts adds the header and footer
 * as the list's header and footer views, and the two readiness checks look at the first and last
 * visible children. The scroll listener keeps lastItemVisible current for the scroll-to-last
 * callback and forwards every event to the listener set through setOnScrollListener.
 */
package cn.teltaren.android.qtapplib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The header and footer are the list's first header view and
 * last footer view, so item positions in click callbacks start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Set through this class's setOnScrollListener, because the list's own scroll listener slot
     * holds the one installed in createRefreshableView.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private OnScrollToLastCallBackListener onScrollToLastListener;
    /**
     * Updated on every onScroll and read when scrolling goes idle.
     */
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The layout's id belongs to this wrapper, not to the inner list.
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when the list comes to rest with lastItemVisible true, not on every
                // scroll step.
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onScrollToLastListener != null) {
                    onScrollToLastListener.onScrollToLast();
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at its end once the visible range reaches total minus one.
                // Example: 20 items, first 15 and 4 visible gives 19 >= 19, so true.
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        return listView;
    }

    @Override
    protected void addLoadingLayouts(View header, View footer) {
        ListView listView = getRefreshableView();
        // Passing false as isSelectable keeps the header and footer from acting as selectable
        // rows.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no rows, both ends count as reached, so an empty list can still be
        // pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Ready only when position 0 is the first on screen and its top is not scrolled above the
        // top padding.
        if (listView.getFirstVisiblePosition() == 0) {
            View first = listView.getChildAt(0);
            return first != null && first.getTop() >= listView.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastPosition = adapter.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        // Accepts the last position or the one before it. For example, with a count of 10 a last
        // visible position of 8 or 9 passes, and that child's bottom must then lie inside the
        // bottom padding.
        if (lastVisible >= lastPosition - 1) {
            // getChildAt takes an index among the visible children, hence the offset by the first
            // visible position.
            View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
            return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
        }
        return false;
    }

    @Override
    protected void onFooterPulled() {
        ListView listView = getRefreshableView();
        // Scrolls to the last row, which is the footer, as it grows.
        listView.setSelection(listView.getCount() - 1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnScrollToLastCallBackListener(OnScrollToLastCallBackListener listener) {
        this.onScrollToLastListener = listener;
    }
}
