package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain light-gray line; its thickness is the height its parent gives it.
 */
public class LineSegment extends View {

    private static final int LINE_COLOR = 0xFFDDDDDD;

    public LineSegment(Context context) {
        super(context);
        setBackgroundColor(LINE_COLOR);
    }

    public LineSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(LINE_COLOR);
    }
}
