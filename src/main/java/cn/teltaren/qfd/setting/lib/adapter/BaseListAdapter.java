/*
 * Turns a list of items into list rows. getView recovers the row's AdapterViewHolder from the view
 * tag, inflates a new row when the layout id differs, applies any fixed width or height, and
 * finally calls the subclass's bindView. Subclasses supply the layout, the sizes and the binding.
 */
package cn.teltaren.qfd.setting.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: subclasses name the row layout and bind one row through an
 * AdapterViewHolder; rows are reused when their layout matches.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount never meets null. A non-null list is kept
        // by reference, so the caller's later changes show after notifyDataSetChanged.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /** A size applied to every row, or null. */
    public abstract AdapterViewHolder.SizeHolder getItemSize();

    /**
     * Gets the recycled view too, so a subclass can pick a layout per row.
     */
    public abstract int getItemLayoutId(View convertView, int position);

    /** Width of the row in pixels; 0 keeps the layout's own. */
    public abstract int getItemWidth(int position);

    /** Height of the row in pixels; 0 keeps the layout's own. */
    public abstract int getItemHeight(int position);

    public abstract void bindView(AdapterViewHolder holder, int position, ViewGroup parent);

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an item across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getItemLayoutId(convertView, position);
        AdapterViewHolder holder = convertView == null ? null : (AdapterViewHolder) convertView.getTag();
        // A recycled view is rebound only when its holder exists and was made for the same layout
        // id; otherwise a new row is inflated. Inflating against the parent without attaching
        // gives the row layout params of the parent's type.
        if (holder == null || holder.getLayoutId() != layoutId) {
            holder = new AdapterViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), layoutId);
        }
        View view = holder.getConvertView();
        AdapterViewHolder.SizeHolder size = getItemSize();
        // A non-null getItemSize wins for both sides, even a side of 0. For example,
        // SizeHolder(200, 0) sets the width to 200, leaves the height as the layout has it, and
        // never asks getItemHeight.
        int width = size != null ? size.width : getItemWidth(position);
        int height = size != null ? size.height : getItemHeight(position);
        // Sides of 0 or less leave the params untouched, so a recycled row keeps whatever size it
        // had before.
        if ((width > 0 || height > 0) && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            view.setLayoutParams(params);
        }
        // Binding comes last, after the row is chosen and sized.
        bindView(holder, position, parent);
        return view;
    }
}
