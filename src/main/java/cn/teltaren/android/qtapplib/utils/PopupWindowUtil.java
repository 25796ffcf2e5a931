/*
 * Builds two kinds of PopupWindow: a vertical "view more" list of clickable text rows, and a
 * full-width window inflated from a layout and shown at once at the bottom of a parent view. The
 * list builder converts its dp constants to pixels through DimensionUtil and stores them in static
 * fields. It then fills the LinearLayout found in the inflated layout with rows and dividers,
 * adding up the window height as it goes. Those static pixel fields are overwritten on every list
 * call, so they always hold the values from the latest context.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

import java.util.List;

public class PopupWindowUtil {
	// 主要用于“查看更多”浮层布局
	// 宽，高以及分割线的高
	private static float POPUP_ITEM_HEIGHT = 40;
	private static float POPUP_ITEM_WIDTH = 105;
	private static float DIVIDER_HEIGHT = 0.5f;
	private static int mItemWidth = 0;
	private static int mItemHeight = 0;
	private static int mDividerHeight = 0;
	private static int mPopupHeight = 0;

	/**
	 * 
	 * desp : 生成一个查看更多的popupwindow
	 * 
	 * @param context
	 * @param viewIds
	 * @param listener
	 * @return PopupWindow
	 */
	public static PopupWindow createPopupListView(Context context,
			List<String> viewIds, OnClickListener listener) {
		PopupWindow mPopupWindow = null;

		mItemWidth = DimensionUtil.dip2px(context, POPUP_ITEM_WIDTH);
		mItemHeight = DimensionUtil.dip2px(context, POPUP_ITEM_HEIGHT);
		mDividerHeight = DimensionUtil.dip2px(context, DIVIDER_HEIGHT);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(AppResources.LayoutRes.popup_window_view_more,
				null);
		LinearLayout mLinearLayout = (LinearLayout) view
				.findViewById(AppResources.IdRes.llParent);

		mPopupWindow = new PopupWindow(view);
		// The height starts with 10dp of padding, and each row then adds its height plus one
		// divider. For example, if dip2px gives 20, 80 and 1 pixels, two items sum to 20 +
		// 2*(80+1) = 182, and dropping the last divider leaves 181.
		mPopupHeight = DimensionUtil.dip2px(context, 10);
		for (int i = 0; i < viewIds.size(); i++) {
			TextView itemView = new TextView(context);
			itemView.setTextColor(Color.WHITE);

			itemView.setGravity(Gravity.CENTER);
			itemView.setWidth(mItemWidth);
			itemView.setHeight(mItemHeight);
			itemView.setText(viewIds.get(i));

			// The tag is the row's index in viewIds, so the one shared listener can call getTag()
			// to tell which string was tapped.
			itemView.setTag(i);
			itemView.setOnClickListener(listener);

			mLinearLayout.addView(itemView);

			TextView dividerView = new TextView(context);
			dividerView.setBackgroundColor(Color.WHITE);
			dividerView.setWidth(mItemWidth);
			dividerView.setHeight(mDividerHeight);
			mLinearLayout.addView(dividerView);
			mPopupHeight += mItemHeight + mDividerHeight;

		}

		// 去掉最后一条分隔线
		if (viewIds.size() > 0) {
			mLinearLayout.removeViewAt(mLinearLayout.getChildCount() - 1);
			mPopupHeight -= mDividerHeight;
		}

		// The window is exactly one row wide, because every row and divider was given mItemWidth.
		mPopupWindow.setWidth(mItemWidth);
		mPopupWindow.setHeight(mPopupHeight);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				AppResources.DrawableIds.bg_popupwindow_gd));

		return mPopupWindow;
	}

	/**
	 * 
	 * desp : 从底部弹出一个popupwindow
	 * 
	 * @param context
	 * @param contentView
	 * @param view
	 * @param parentId
	 * @return PopupWindow
	 */
	public static PopupWindow createPopupWindowOnBottom(Context context,
			int contentView, View view, int parentId) {
		// Inflates the given layout id and sizes the window full width with wrapped height. It
		// shows the window right away, anchored to the bottom of the view that parentId finds
		// inside view, and returns the already-showing window so the caller can dismiss it.
		View popWindow = View.inflate(context, contentView, null);
		PopupWindow popupWindow = new PopupWindow(popWindow);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) view.findViewById(parentId), Gravity.BOTTOM,
				0, 0);
		return popupWindow;
	}

}
