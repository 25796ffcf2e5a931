/*
 * Converts dp to whole pixels with the display density and reads the status-bar height from the
 * platform's own dimension resource. Passing a null Context, as the one-argument form does, uses
 * the system resources.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion; the forms without a Context use the system display.
 */
public class DimensionUtil {

    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel: 11 dp at
        // density 1.5 is 16.5, plus 0.5 is 17.0, giving 17.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
