package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round picture of the course-selection cards; drawn like CircleImageView.
 */
public class CircleImageViewB extends CircleImageView {

    public CircleImageViewB(Context context) {
        super(context);
    }

    public CircleImageViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
