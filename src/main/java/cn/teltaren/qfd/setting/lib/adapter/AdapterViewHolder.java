/*
 * Pairs a row view with the layout id it was inflated from and remembers findViewById results by
 * id. BaseListAdapter compares that id on reuse to decide whether the row can be rebound.
 */
package cn.teltaren.qfd.setting.lib.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one row view of a BaseListAdapter and caches the child views looked up in it.
 */
public class AdapterViewHolder {

    /** A fixed width and height in pixels for every row; 0 leaves that side as the layout has it. */
    public static class SizeHolder {
        public int width;
        public int height;

        public SizeHolder(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final View convertView;
    private final int layoutId;
    private final SparseArray<View> views = new SparseArray<View>();

    public AdapterViewHolder(View convertView, int layoutId) {
        this.convertView = convertView;
        this.layoutId = layoutId;
        // Storing itself as the view's tag is how getView finds this holder again when the row is
        // recycled.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View findView(int id) {
        View view = views.get(id);
        // A miss stores whatever findViewById returns; a stored null reads as a miss next time, so
        // an id absent from the row is looked up again on each call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
