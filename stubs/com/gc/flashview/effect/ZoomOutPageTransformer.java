// Stand-in for the FlashView library's ZoomOutPageTransformer: pages shrink and fade as they move off centre.
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
        float verticalMargin = page.getHeight() * (1f - scale) / 2f;
        float horizontalMargin = page.getWidth() * (1f - scale) / 2f;
        // Pull the shrunk page back toward the centre so the gap between pages stays small.
        if (position < 0) {
            page.setTranslationX(horizontalMargin - verticalMargin / 2f);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2f);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
    }
}
