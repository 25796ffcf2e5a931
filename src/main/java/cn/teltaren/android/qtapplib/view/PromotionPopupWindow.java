/*
 * Builds a drop-down popup listing promotion descriptions. init inflates a container layout and
 * adds one inflated row per description string into its LinearLayout. It then wraps the container
 * in a PopupWindow 230dp wide that closes on an outside touch. Callers show it with
 * setShowAsDropDown or reach the window through getPopupWindow.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

/**
 * 用于显示促销活动
 */
public class PromotionPopupWindow{
	
	private PopupWindow mPopupWindow;
	
	private View contain;
	
	private LinearLayout linearLayout;
	
	public PromotionPopupWindow(Context context,String[] promotionDescs) {
		init(context, promotionDescs);
	}

	private void init(Context context,String[] promotionDescs) {
		this.contain = View.inflate(context, AppResources.LayoutRes.courseslist_return_coin_dialog_content, null);
		linearLayout = (LinearLayout)contain.findViewById(AppResources.IdRes.courseslist_return_coin__content_linearlayout);
		// Clears any child views the layout was inflated with, so only the given descriptions
		// appear.
		linearLayout.removeAllViews();
		// A null array is treated as empty, which gives a popup with no rows.
		int size = promotionDescs == null ? 0 : promotionDescs.length;
		if(promotionDescs != null && size > 0){
			for (int i=0; i<size; i++) {
				View view=View.inflate(context, AppResources.LayoutRes.public_courseslist_return_coin_dialog_content_item, null);
				TextView promotionDesc = (TextView)view.findViewById(AppResources.IdRes.app_courselist_return_promotionDesc);
				promotionDesc.setText(promotionDescs[i]);
				linearLayout.addView(view);
			}
		}
		mPopupWindow = new PopupWindow(contain);
		// On the platform, a PopupWindow needs a background drawable for outside touches to
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(DimensionUtil.dip2px(context, 230));
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		
	}



	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}
	
	public void setShowAsDropDown(View anchor,Context context) {
		if (mPopupWindow != null) {
			int[] location = new int[2];//	当前view坐标
			anchor.getLocationOnScreen(location);
			
			// The x offset is minus half the popup width plus 10dp, so the popup's centre lands
			// 10dp right of the anchor's left edge. For example, 230dp wide gives an offset of
			// -115dp + 10dp = -105dp.
			mPopupWindow.showAsDropDown(anchor, -mPopupWindow.getWidth()/2+ DimensionUtil.dip2px(context, 10), 0);
		}
	}
}
