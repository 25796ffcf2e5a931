// Stand-in for the FlashView library's DefaultTransformer: the plain slide, with any earlier effect undone.
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
    }
}
