/*
 * Serves a fixed grid of doodle tool icons, one cell per drawable in a constant array of nine.
 * Each cell is a 48dp square inflated from a layout, whose text view shows the icon as its
 * background. Cell views are recycled through a small holder kept in the view tag.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

public class DoodleOperationGridAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Holds only the holder of the cell last bound in getView; each call overwrites it.
     */
    private OperationHolder currentHolder;

    private List<String> labels = new ArrayList<>();
    /**
     * The order here fixes each grid position: position n always shows the nth drawable, 0 through
     * 8.
     */
    private final int[] iconResIds = {
            TeachingResources.Drawable2.pen_color_red_unselected,
            TeachingResources.Drawable2.pen_color_black_unselected,
            TeachingResources.Drawable2.pen_color_blue_selected,
            TeachingResources.Drawable2.pen_small_unselected,
            TeachingResources.Drawable2.pen_medium_unselected,
            TeachingResources.Drawable2.pen_big_unselected,
            TeachingResources.Drawable2.style_line_selected,
            TeachingResources.Drawable2.style_rect_unselected,
            TeachingResources.Drawable2.style_circle_unselected};

    /**
     * Points at the same array as iconResIds after construction, so getCount and getItem agree on
     * nine items.
     */
    private int[] currentIcons;

    public DoodleOperationGridAdapter(Context context) {
        this.context = context;
        currentIcons = iconResIds;
    }

    @Override
    public int getCount() {
        return iconResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns a drawable resource id, boxed as an Integer, not a view or a label.
        return currentIcons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            currentHolder = new OperationHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(TeachingResources.Layout.doodle_operation_item_layout, null);

            // dip2px turns 48dp into pixels for this screen, so every cell is the same square
            // whatever its content.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams
                    (DimensionUtil.dip2px(context, 48), DimensionUtil.dip2px(context, 48));
            convertView.setLayoutParams(params);

            currentHolder.label = (TextView) convertView.findViewById(TeachingResources.Id.tvOp);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (OperationHolder) convertView.getTag();
        }
        // Set on every call, not just on inflation, so a recycled cell always shows the icon for
        // its new position.
        currentHolder.label.setBackgroundResource(currentIcons[position]);
        return convertView;
    }

    private class OperationHolder {
        public TextView label;
    }


}
