/*
 * Subclass of CircleImageView whose constructors all set a white border two density-independent
 * pixels wide, so views made in code and from layout XML look the same.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Round picture with a white ring, for a head image shown over a coloured header.
 */
public class BorderCircleImageView extends CircleImageView {

    private static final float BORDER_DP = 2f;

    public BorderCircleImageView(Context context) {
        super(context);
        initBorder();
    }

    public BorderCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorder();
    }

    public BorderCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorder();
    }

    private void initBorder() {
        setBorderColor(Color.WHITE);
        // Converts dp to pixels, e.g. on a density-3 screen 2 × 3 gives a 6 px ring.
        setBorderWidth(BORDER_DP * getResources().getDisplayMetrics().density);
    }
}
