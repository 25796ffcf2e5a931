// Stand-in for the FlashView library's InRightUpTransformer: pages swing in and out around their top edge.
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightUpTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 20f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setRotation(0f);
            return;
        }
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(0f);
        page.setRotation(-MAX_ROTATION * position);
    }
}
