package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a shape that subclasses build (a rectangle here), with an optional border
 * along that shape and a dim layer while a clickable view is pressed.
 */
public class HoverImageView extends ImageView {

    private final Path boundPath = new Path();
    private final Path borderPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hoverColor = 0x33000000;
    private float borderWidth = 0;

    public HoverImageView(Context context) {
        super(context);
        init();
    }

    public HoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The shape the picture is clipped to; the whole view by default. */
    public void buildBoundPath(Path path) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
    }

    /** The line the border is stroked along, inset by half the border width. */
    public void buildBorderPath(Path path) {
        path.reset();
        float offset = borderWidth * 0.5f;
        path.addRect(offset, offset, getWidth() - offset, getHeight() - offset, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildBoundPath(boundPath);
        int saveCount = canvas.save();
        canvas.clipPath(boundPath);
        super.onDraw(canvas);
        if (isPressed() && isClickable()) {
            canvas.drawColor(hoverColor);
        }
        canvas.restoreToCount(saveCount);
        if (borderWidth > 0) {
            buildBorderPath(borderPath);
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed layer follows the pressed state.
        invalidate();
    }
}
