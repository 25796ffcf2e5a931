/*
 * Full-window photo chooser: a dimmed backdrop holding take-photo, pick-photo and cancel buttons.
 * The two photo buttons go to the caller's listener. Cancel, and any release above the pop_layout
 * panel, dismiss the popup. It fills its parent with a translucent background and uses the
 * AnimBottom animation style.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.teltaren.android.qtapplib.AppResources;

/**
 * 选择图片弹出框
 * 
 */
public class SelectPicPopupPhoneWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public SelectPicPopupPhoneWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(AppResources.LayoutRes.select_pic_popup_window_phone_layout, null);
		btn_take_photo = (Button) mMenuView.findViewById(AppResources.IdRes.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(AppResources.IdRes.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(AppResources.IdRes.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// The photo buttons do not dismiss the popup; the caller's listener handles them.
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(AppResources.StyleRes.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge in content coordinates; releases above it land on the
				// backdrop. With the top at 1200 px, a release at y 800 dismisses and one at y
				// 1300 does not.
				int height = mMenuView.findViewById(AppResources.IdRes.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch that reaches the content view, whether above or below the
				// panel top.
				return true;
			}
		});

	}

}
