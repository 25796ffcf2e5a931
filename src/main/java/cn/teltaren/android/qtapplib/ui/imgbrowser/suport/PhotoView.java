package cn.teltaren.android.qtapplib.ui.imgbrowser.suport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that zooms: pinch between 1x and 3x, double tap toggles 1x / 2x, one finger drags the
 * zoomed image. A single tap and a long press still reach the click and long-click listeners.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float scale = 1f;
    private float translationX;
    private float translationY;
    private float lastRawX;
    private float lastRawY;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector sees parent coordinates; map the focus back to the view's own ones.
                zoomTo(scale * detector.getScaleFactor(), (detector.getFocusX() - translationX) / scale,
                        (detector.getFocusY() - translationY) / scale);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Back to 1x, e.g. when the page is scrolled away. */
    public void resetZoom() {
        scale = 1f;
        translationX = 0f;
        translationY = 0f;
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measure the pinch in coordinates that do not move with the applied scale.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && scale > 1f && !scaleDetector.isInProgress()) {
            // Screen coordinates: the view's own ones move with the drag.
            translationX += event.getRawX() - lastRawX;
            translationY += event.getRawY() - lastRawY;
            apply();
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        // While zoomed, the pager must not take the drag.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /** focusX / focusY are in the view's own (unscaled) coordinates and stay in place. */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float screenX = translationX + focusX * scale;
        float screenY = translationY + focusY * scale;
        translationX = screenX - focusX * newScale;
        translationY = screenY - focusY * newScale;
        scale = newScale;
        apply();
    }

    /** Scales around the top-left corner, keeping the view over its own bounds. */
    private void apply() {
        float width = getWidth();
        float height = getHeight();
        translationX = Math.min(0f, Math.max(width - width * scale, translationX));
        translationY = Math.min(0f, Math.max(height - height * scale, translationY));
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
