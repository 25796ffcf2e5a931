/*
 * Sizes a ListView's width to its widest row: onMeasure asks meathureWidthByChilds for the largest
 * row width and adds the padding.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 重写测量，宽度按最宽的子项自适应
 */
public class WrapContentListView extends ListView {

	public WrapContentListView(Context context) {
		super(context);
	}
	
	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is requested as EXACTLY the widest item plus padding, ignoring the parent's
		// limit. Height passes through unchanged.
		int widthMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
				meathureWidthByChilds() + getPaddingLeft() + getPaddingRight(),
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec_custom, heightMeasureSpec);
	}

	/**
	 * 测量最宽
	 */
	public int meathureWidthByChilds() {
		// Builds every row fresh from the adapter and measures it without limits, since a spec of
		// 0 means UNSPECIFIED. Rows of 120, 180 and 150 px give 180, so 8 px padding per side
		// makes 196; no adapter or no rows gives 0.
		int maxWidth = 0;
		View view = null;
		if(getAdapter() != null) {
			for (int i = 0; i < getAdapter().getCount(); i++) {
				view = getAdapter().getView(i, null, this);
				view.measure(0, 0);
				if (view.getMeasuredWidth() > maxWidth)
					maxWidth = view.getMeasuredWidth();
			}
		}
		return maxWidth;
	}
}
