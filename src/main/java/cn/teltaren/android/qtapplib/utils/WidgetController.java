/*
 * Measures a view's natural height before layout and moves a view vertically by setting its top
 * margin. Both act directly on the view passed in.
 */
package cn.teltaren.android.qtapplib.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Measures and places views before they are laid out.
 */
public class WidgetController {

    /** The height the view wants, measured without limits. */
    public static int getHeight(View view) {
        // UNSPECIFIED in both directions lets the view take its full content size, ignoring the
        // parent's bounds.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /** Puts the view's top at y within its parent, through its top margin. */
    public static void setLayoutY(View view, int y) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params without margins can't carry the offset, so such views are left where they
        // are.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = y;
            // Setting the params again makes the view lay out with the new margin.
            view.setLayoutParams(params);
        }
    }
}
