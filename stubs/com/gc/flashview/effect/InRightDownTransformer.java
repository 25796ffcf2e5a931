// Stand-in for the FlashView library's InRightDownTransformer: pages swing in and out around their bottom edge.
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightDownTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 20f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setRotation(0f);
            return;
        }
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight());
        page.setRotation(MAX_ROTATION * position);
    }
}
