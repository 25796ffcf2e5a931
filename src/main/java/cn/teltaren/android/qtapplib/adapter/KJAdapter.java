/*
 * Base list adapter. It copies the given items into its own list and inflates the row layout only
 * when the list offers no recycled row. It then hands the subclass's convert the row's
 * AdapterHolder, the item, the scroll flag and the position. It registers itself as the list's
 * scroll listener, so onScrollStateChanged keeps the flag current; a scroll listener set on the
 * list before this is replaced.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a collection with one row layout; subclasses bind a row in convert. isScrolling is
 * true while the list is flung, so binders can skip heavy work.
 */
public abstract class KJAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * A private copy: later changes to the caller's collection are not seen until refresh is
     * called.
     */
    protected final List<Object> mDatas = new ArrayList<Object>();
    protected final int mItemLayoutId;
    protected final AbsListView mList;
    private boolean isScrolling;

    public KJAdapter(AbsListView view, Collection<?> mDatas, int itemLayoutId) {
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        this.mItemLayoutId = itemLayoutId;
        this.mList = view;
        view.setOnScrollListener(this);
    }

    /**
     * Replaces all items, and null empties the list; notifyDataSetChanged makes the list rebind
     * its visible rows.
     */
    public void refresh(Collection<?> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as tag, set by AdapterHolder's constructor. A
        // new row is inflated with attachToRoot false because the list adds the row itself.
        AdapterHolder holder = convertView == null
                ? new AdapterHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false))
                : (AdapterHolder) convertView.getTag();
        convert(holder, getItem(position), isScrolling, position);
        return holder.getConvertView();
    }

    public abstract void convert(AdapterHolder holder, Object item, boolean isScrolling, int position);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as scrolling; only SCROLL_STATE_IDLE clears the
        // flag, and rows bound later see the new value.
        isScrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
