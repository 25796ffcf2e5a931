package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round picture (avatars): the image is clipped to the largest circle centred in the view. Unless
 * the layout names a scale type, the picture is centre-cropped so the circle is filled.
 */
public class CircleImageView extends HoverImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScaleType(attrs);
    }

    private void initScaleType(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void buildBoundPath(Path path) {
        path.reset();
        float radius = Math.min(getWidth(), getHeight()) * 0.5f;
        path.addCircle(getWidth() * 0.5f, getHeight() * 0.5f, radius, Path.Direction.CW);
    }

    @Override
    public void buildBorderPath(Path path) {
        path.reset();
        float radius = Math.min(getWidth(), getHeight()) * 0.5f - getBorderWidth() * 0.5f;
        path.addCircle(getWidth() * 0.5f, getHeight() * 0.5f, Math.max(radius, 0), Path.Direction.CW);
    }
}
