/*
 * Stands in for a list's data when there is none: exactly one row, the given view, so the list
 * keeps drawing its header views above the empty state.
 */
package cn.teltaren.qfd.course.lib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows one row, the given empty view, in a list that has no data, so the list's headers stay
 * visible above it.
 */
public class EmptyViewAdapter extends BaseAdapter {

    private final View emptyView;

    public EmptyViewAdapter(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getCount() {
        // Always 1, whatever the data, since this adapter exists only to show the empty row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the same view instance every time and ignores convertView, so it is meant for
        // this single row only.
        return emptyView;
    }
}
