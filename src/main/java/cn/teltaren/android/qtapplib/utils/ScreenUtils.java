/*
 * Gives screen size in pixels, status and navigation bar heights, and dp-to-pixel conversion. The
 * bar heights come from the platform's own resources. A null context falls back to the system
 * resources only in dp2px and getStatusHeight.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size, system bar heights and dp conversion.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Rounds to the nearest pixel: 11 dp at density 1.5 gives 17.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The current orientation decides the value, so width and height swap on rotation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * Height of the on-screen navigation bar, 0 when the device has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // When the platform flag exists and is false, the device has no on-screen bar. When the
        // flag is absent, the height resource alone decides.
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, giving height 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
