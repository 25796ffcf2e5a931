/*
 * ViewPager for the doodle area that pages only with multi-finger gestures and can be locked so it
 * never intercepts touches. Interception goes through the superclass unless the pager is locked.
 * An IllegalArgumentException from the superclass is logged and treated as no interception.
 * onTouchEvent filters single-finger moves before the normal paging logic.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;

public class HackyViewPager extends ViewPager {

    public static final int TOUCH_POINTER_LIMIT = 3;
    private DoodleView doodleView;
    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // a single-finger move is consumed here; only multi-finger gestures reach the pager
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE && paramMotionEvent.getPointerCount() < 2) {
            AppConstants.ismovedoodleview = false;
            return true;
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    /**
     * Calls the unfiltered ViewPager handler, so single-finger moves do reach paging here; the
     * boolean argument is ignored.
     */
    public boolean onTouchEventSuper(MotionEvent paramMotionEvent, boolean paramBoolean) {
        return super.onTouchEvent(paramMotionEvent);
    }

    public void toggleLocked() {
        locked = !locked;
    }

    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * While the view is enabled, the listener sees each event before onTouchEvent and consumes all
     * of them. As a result onTouchEvent, with its single-finger filter, is never reached.
     */
    public void installTouchBlocker() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setDoodleView(DoodleView doodleView) {
        this.doodleView = doodleView;
    }

}
