/*
 * Keeps a row's child views by id, so each findViewById runs once per row. The holder stores
 * itself as the row view's tag, which is how KJAdapter gets it back when a row is recycled.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.util.SparseArray;
import android.view.View;

/** The views of one list row, looked up once by id and kept with the row. */
public class AdapterHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    public AdapterHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * Looks viewId up under the row only on the first request; later calls return the kept view.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
