// Stand-in for the PhotoView fork's obfuscated attacher (e): pinch-zoom and drag of an image view, applied alike to a linked overlay view; static flag l switches zoom on or off for all.
package uk.co.senab.photoview;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class e implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /** Zoom enabled; while false the attached views stay at scale 1 and touches pass through. */
    public static boolean l = true;

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final View linkedView;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float translationX;
    private float translationY;
    private float lastX;
    private float lastY;

    public e(ImageView imageView, View linkedView) {
        this.imageView = imageView;
        this.linkedView = linkedView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!l) {
            if (scale != 1f) {
                reset();
            }
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    // Raw (screen) coordinates: local ones move with the view being dragged.
                    translationX += event.getRawX() - lastX;
                    translationY += event.getRawY() - lastY;
                    apply();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // While zoomed, keep the pager from taking the drag.
        ViewParent parent = v.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        float factor = newScale / scale;
        // Keep the focus point still: focus is in the view's unscaled coordinates.
        float focusX = translationX + detector.getFocusX() * scale;
        float focusY = translationY + detector.getFocusY() * scale;
        translationX = focusX - (focusX - translationX) * factor;
        translationY = focusY - (focusY - translationY) * factor;
        scale = newScale;
        apply();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private void reset() {
        scale = 1f;
        translationX = 0f;
        translationY = 0f;
        apply();
    }

    /** Scales around the top-left corner, keeping the content over the whole view. */
    private void apply() {
        float width = imageView.getWidth();
        float height = imageView.getHeight();
        translationX = Math.min(0f, Math.max(width - width * scale, translationX));
        translationY = Math.min(0f, Math.max(height - height * scale, translationY));
        transform(imageView);
        if (linkedView != null) {
            transform(linkedView);
        }
    }

    private void transform(View view) {
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
    }
}
