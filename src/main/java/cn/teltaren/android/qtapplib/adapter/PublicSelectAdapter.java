/*
 * Drop-down adapter that builds each row as a padded CheckedTextView with the item's name, checked
 * and tinted when the item's selected flag is set. Selection lives in the beans themselves, so
 * setCheckedItem rewrites the flag on every item and then redraws.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;

import java.util.List;

/**
 * Rows of a filter drop-down; the row whose id was checked last is shown checked.
 */
public class PublicSelectAdapter extends BaseAdapter {

    private Context context;
    private List<CourseConditionItemBean> mData;

    public PublicSelectAdapter(Context context, List<CourseConditionItemBean> data) {
        this.context = context;
        this.mData = data;
    }

    /**
     * Matches by bean id, not by row position. An id found on no item leaves every row unchecked,
     * and two items with the same id are both checked.
     */
    public void setCheckedItem(long id) {
        for (CourseConditionItemBean item : mData) {
            item.setIsSelected(item.getId() == id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CourseConditionItemBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        // 12dp in pixels, e.g. 12 × density 2.0 = 24 px; the cast truncates any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(getItem(position).getName());
        view.setChecked(getItem(position).isSelected());
        // Opaque light blue behind a selected row and fully transparent otherwise, so a recycled
        // row never keeps an old highlight.
        view.setBackgroundColor(getItem(position).isSelected() ? 0xFFBBDEFB : 0x00000000);
        return view;
    }
}
