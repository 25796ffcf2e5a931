/*
 * ViewPager whose paging can be switched off with setPadingEnabled. While it is disabled, touch
 * paging, scrollTo and setCurrentItem(int) are ignored, so the pager stays on its current page.
 * Paging starts enabled.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager 滑动控制支持
 *
 */
public class NoStrollViewPager extends ViewPager {

	private boolean isPagingEnabled = true;//默认滑动

    public NoStrollViewPager(Context context) {
        super(context);
    }

    public NoStrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override   
	public boolean onTouchEvent(MotionEvent event) {   
        // Short-circuit: when paging is off, the superclass never sees the event, and false is
        // returned so the touch is left unconsumed.
        return isPagingEnabled && super.onTouchEvent(event);
    }
    

	@Override
	public void scrollTo(int x, int y) {
		// Blocking scrollTo also freezes any scroll routed through this method while paging is
		// disabled.
		if(isPagingEnabled){
			super.scrollTo(x, y);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		if(isPagingEnabled){
			super.setCurrentItem(item);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

	/**
	 * 设置是否滑动
	 * @param isPading
	 */
	public void setPadingEnabled(boolean isPading){
		isPagingEnabled = isPading;
	}
}
