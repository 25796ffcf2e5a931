/*
 * Circular image view that suppresses layout requests while a new drawable or bitmap is being set,
 * so swapping the image only redraws. requestLayout calls from anywhere else still pass through to
 * the superclass.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.teltaren.android.qtapplib.view.CircleImageView;

public class CircleWithoutRequestLayoutImageView extends CircleImageView{

    protected boolean requestLayoutEnabled = true;

    public CircleWithoutRequestLayoutImageView(Context context) {
        super(context);
        // While super(...) runs, the field still holds its default false, so a requestLayout
        // issued from the superclass constructor is dropped. This assignment makes sure the flag
        // is true afterwards.
        requestLayoutEnabled = true;
    }

    public CircleWithoutRequestLayoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestLayoutEnabled = true;
    }

    public CircleWithoutRequestLayoutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestLayoutEnabled = true;
    }

    @Override
    public void requestLayout() {
        if (requestLayoutEnabled) super.requestLayout();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        requestLayoutEnabled = false;
        super.setImageDrawable(drawable);
        requestLayoutEnabled = true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        requestLayoutEnabled = false;
        super.setImageBitmap(bm);
        requestLayoutEnabled = true;
    }
}
