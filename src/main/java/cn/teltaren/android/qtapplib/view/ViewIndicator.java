/*
 * Builds a set of tappable menu items from a list of ViewIndicatorPara entries and keeps one item
 * in the pressed look. init inflates one item per entry, tags it with its position and selects
 * item 0. setIndicator restyles the new and the old item, and onClick does this for a tap before
 * calling the listener. updatTip toggles an item's new-message icon, and getIndicator returns an
 * item by position.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：底部指示器（菜单）
 */
public class ViewIndicator extends LinearLayout implements View.OnClickListener{
	
    /**
	 * 菜单集合
	 */
	private View[] mIndicators;
	
	/**
	 * 当前拿到焦点的菜单
	 */
	private int mCurIndicator = 0;
	
	/**
	 * 改变菜单的监听
	 */
	private OnIndicateListener mOnIndicateListener;
	
	/**
	 * 新消息图标
	 */
	private ImageView newMsgTip;
	
	/**
	 * 菜单图标集合
	 */
	private List<ViewIndicatorPara> paraList = new ArrayList<ViewIndicatorPara>();
	
	public ViewIndicator(Context context) {
		super(context);
	}
	
	public ViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构建参数值
	 * 
	 * @param paraList 参数集合
	 */
	public void init(List<ViewIndicatorPara> paraList) {
		// A null list changes nothing; otherwise the entries are copied in, so edits to the
		// caller's list later are not seen here. The list must not be empty, because item 0 is
		// selected at the end.
		if(paraList != null) {
			this.paraList.clear();
			this.paraList.addAll(paraList);
			int size = this.paraList.size();
			mIndicators = new View[size];
			for(int i=0; i < size; i ++) {
				mIndicators[i] = createIndicator(this.paraList.get(i));
				// The position stored as tag is what onClick casts back to an Integer.
				mIndicators[i].setTag(i);
				mIndicators[i].setOnClickListener(this);
				// No layout params are set here, and the item was inflated with no parent, so each
				// item takes the container's default layout params.
				addView(mIndicators[i]);
			}
			// Forced to -1 because the field starts at 0, which would make setIndicator(0) return
			// early; -1 also means there is no previous item to restore.
			mCurIndicator = -1;
			setIndicator(0);
		}
	}
	
	/**
	 * 创建View
	 */
	private View createIndicator(ViewIndicatorPara viewIndicatorPara) {
		// The item starts in the normal look; setNormalView is where the menu text is filled in.
		View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.menu_item_layout, null);
		setNormalView(view ,viewIndicatorPara);
		return view;
	}
	
	/**
	 * 控制新消息提示
	 * @param index 哪一个菜单显示
	 * @param shown 显示与隐藏
	 */
	public void updatTip(int index , boolean shown) {
		// An out-of-range index returns before any lookup; the found icon is kept in newMsgTip,
		// overwriting any earlier one.
		if(index < 0 || index >= mIndicators.length)
			return;
		newMsgTip = (ImageView) mIndicators[index].findViewById(AppResources.IdRes.new_msg_icon);
		if (shown) 
			newMsgTip.setVisibility(View.VISIBLE);
		else
			newMsgTip.setVisibility(View.GONE);
	}
	
	/**
	 * 选中指定的菜单
	 * @param index
	 */
	public void setIndicator(int index) {
		// Picking the current item is a no-op. The new item is pressed first and the old one
		// restored after: moving from 1 to 3 presses 3, resets 1 and stores 3. The listener is not
		// told.
		if(index == mCurIndicator)
			return;
		setPressedView(mIndicators[index], paraList.get(index));
		if (mCurIndicator >= 0)
			setNormalView(mIndicators[mCurIndicator], paraList.get(mCurIndicator));
		mCurIndicator = index;
	}
	
	/**
	 * 显示未按下的状态
	 * @param view
	 */
	private void setNormalView(View view , ViewIndicatorPara viewIndicatorPara){
		ImageView menuICon = (ImageView) view.findViewById(AppResources.IdRes.menu_icon);
		menuICon.setImageResource(viewIndicatorPara.getImgResourceNormal());
		TextView menuText = (TextView) view.findViewById(AppResources.IdRes.menu_text);
		menuText.setTextColor(viewIndicatorPara.getTextColorNormal());
		menuText.setText(viewIndicatorPara.getMenuText());
	}
	
	/**
	 * 显示按下的状态
	 * @param view
	 */
	private void setPressedView(View view , ViewIndicatorPara viewIndicatorPara){
		ImageView menuICon = (ImageView) view.findViewById(AppResources.IdRes.menu_icon);
		menuICon.setImageResource(viewIndicatorPara.getImgResourcePressed());
		TextView menuText = (TextView) view.findViewById(AppResources.IdRes.menu_text);
		menuText.setTextColor(viewIndicatorPara.getTextColorPressed());
	}
	
	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Repeated taps on the selected item are ignored; on a change the looks update first, then
		// the listener gets the tapped view and its index.
		if (mCurIndicator != index) {
			this.setIndicator(index);
			if (mOnIndicateListener != null)
				mOnIndicateListener.onIndicate(v, index);
		}
	}
	
    /**
	 * 取得指定的item视图
	 * @param index
	 */
	public View getIndicator(int index) {
		// Out-of-range positions return null instead of throwing.
		if (index < 0 || index >= mIndicators.length)
			return null;
		return mIndicators[index];
	}

	public interface OnIndicateListener {
		/**
		 * 改变菜单的监听方法
		 * @param view
		 * @param index
		 */
		public void onIndicate(View view, int index);
	}
	
	/**
	 * 菜单参数值封装
	 *
	 */
	public static class ViewIndicatorPara{
		/**
		 * 文字内容
		 */
		String menuText;
		/**
		 * 图片资源 off
		 */
		int imgResourceNormal;
		
		/**
		 * 图片资源 on
		 */
		int imgResourcePressed;
		
		/**
		 * 文字颜色值 off
		 */
		int textColorNormal;
		
		/**
		 * 文字颜色值 on
		 */
		int textColorPressed;

		public int getImgResourceNormal() {
			return imgResourceNormal;
		}

		public void setImgResourceNormal(int imgResourceNormal) {
			this.imgResourceNormal = imgResourceNormal;
		}

		public int getImgResourcePressed() {
			return imgResourcePressed;
		}

		public void setImgResourcePressed(int imgResourcePressed) {
			this.imgResourcePressed = imgResourcePressed;
		}

		public int getTextColorNormal() {
			return textColorNormal;
		}

		public void setTextColorNormal(int textColorNormal) {
			this.textColorNormal = textColorNormal;
		}

		public int getTextColorPressed() {
			return textColorPressed;
		}

		public void setTextColorPressed(int textColorPressed) {
			this.textColorPressed = textColorPressed;
		}

		public String getMenuText() {
			return menuText;
		}

		public void setMenuText(String menuText) {
			this.menuText = menuText;
		}

		
		
	}

}
