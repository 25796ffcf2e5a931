// Stand-in for the tab-indicator library's obfuscated scroll bar type (a) and its colour bar (a.a_2): the bar drawn under the selected tab.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public interface a {

    /** Height of the bar in pixels. */
    int getBarHeight();

    /** Draws the bar across [left, right] with its bottom at bottom. */
    void draw(Canvas canvas, float left, float right, float bottom);

    /** A solid bar of one colour, heightDp high. */
    class a_2 implements a {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int height;

        public a_2(Context context, int color, int heightDp) {
            paint.setColor(color);
            height = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getBarHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas, float left, float right, float bottom) {
            canvas.drawRect(left, bottom - height, right, bottom, paint);
        }
    }
}
