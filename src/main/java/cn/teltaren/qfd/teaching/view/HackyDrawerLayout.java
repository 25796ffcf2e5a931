/*
 * DrawerLayout whose touch interception swallows an IllegalArgumentException from the superclass,
 * logging it and answering false so the event goes on to the children.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

public class HackyDrawerLayout extends DrawerLayout {

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
