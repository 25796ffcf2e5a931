/*
 * ViewPager that can be switched into a mode where its own touch handling no longer receives
 * events.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DoubleFingerViewPager extends ViewPager {

    private OnTouchListener touchBlocker;

    public DoubleFingerViewPager(Context context) {
        super(context);
    }

    public DoubleFingerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While the view is enabled, View offers each event to this listener before onTouchEvent.
     * Because the listener consumes everything, onTouchEvent is never reached, and nothing here
     * removes it.
     */
    public void blockTouches() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

}
