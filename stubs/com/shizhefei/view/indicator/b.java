// Stand-in for the tab-indicator library's obfuscated indicator type (b) and its text colour/size transition (b.a_2).
package com.shizhefei.view.indicator;

import android.animation.ArgbEvaluator;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public interface b {

    /** The tab view at position, or null. */
    View b(int position);

    void setTabViews(List<View> tabs);

    void setCurrentItem(int position);

    /** Follows the pager: offset 0..1 of the way from position to position + 1. */
    void onPageScrolled(int position, float offset);

    void setOnItemSelectListener(OnItemSelectListener listener);

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    interface TransitionListener {
        /** selectPercent is 1 for the selected tab, 0 for the others, in between while scrolling. */
        void onTransition(View tab, int position, float selectPercent);
    }

    /** Blends a text tab's size between an unselected and a selected value. */
    class TextTransition implements TransitionListener {
        private static final ArgbEvaluator argb = new ArgbEvaluator();
        protected Integer selectColor;
        protected Integer unSelectColor;
        private float selectSize;
        private float unSelectSize;

        /** Sizes in sp. */
        public TextTransition a(float selectSize, float unSelectSize) {
            this.selectSize = selectSize;
            this.unSelectSize = unSelectSize;
            return this;
        }

        @Override
        public void onTransition(View tab, int position, float selectPercent) {
            if (!(tab instanceof TextView)) {
                return;
            }
            TextView textView = (TextView) tab;
            if (selectColor != null && unSelectColor != null) {
                textView.setTextColor((Integer) argb.evaluate(selectPercent, unSelectColor, selectColor));
            }
            if (selectSize > 0 && unSelectSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        unSelectSize + (selectSize - unSelectSize) * selectPercent);
            }
        }
    }

    /** Text transition set up colour first: a(selectColor, unSelectColor), then a(selectSize, unSelectSize). */
    class a_2 extends TextTransition {
        public TextTransition a(int selectColor, int unSelectColor) {
            this.selectColor = selectColor;
            this.unSelectColor = unSelectColor;
            return this;
        }
    }
}
