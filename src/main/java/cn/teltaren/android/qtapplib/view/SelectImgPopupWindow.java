/*
 * Photo source popup with a title and two text options: take a picture or pick one. Both options
 * share the caller's click listener. titles supplies the texts by index: 0 for the title, 1 for
 * take photo, 2 for pick photo. The window uses the caller's width and wrap-content height, is
 * focusable, and closes on an outside touch or a release that reaches its content view itself.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

/**
 * 图片选择弹出框
 * 
 */
public class SelectImgPopupWindow extends PopupWindow {

	private TextView btn_take_photo, btn_pick_photo;
	private TextView mtitleview;
	private View mMenuView;
	private String[] titles;
	private LinearLayout linear_popup_title_id;
	public SelectImgPopupWindow(Activity context, View.OnClickListener itemsOnClick,int width,String[] titles) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(AppResources.LayoutRes.pop_select_img_layout, null);
		this.titles = titles;
		linear_popup_title_id = (LinearLayout) mMenuView.findViewById(AppResources.IdRes.linear_popup_title_id);
		mtitleview = (TextView) mMenuView.findViewById(AppResources.IdRes.popup_title);
		
		btn_take_photo = (TextView) mMenuView.findViewById(AppResources.IdRes.tv_take_pic);
		btn_pick_photo = (TextView) mMenuView.findViewById(AppResources.IdRes.tv_select_pic);
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// Both options use the same listener, which can tell them apart by view id, tv_take_pic or
		// tv_select_pic.
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 单击空白处时，隐藏弹出窗体
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);
		// Any ACTION_UP reaching the content view itself dismisses the popup; returning true
		// consumes every touch it receives.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

		// A null or empty array keeps the texts from the layout.
		if(titles!=null&&titles.length>0){
			mtitleview.setText(titles[0]);
			btn_take_photo.setText(titles[1]);
			btn_pick_photo.setText(titles[2]);
		}
	}
	
	public SelectImgPopupWindow(Activity context, View.OnClickListener itemsOnClick,int width) {
		
	}
	
	/**
	 * Reapplies the texts captured by the constructor, by the same index mapping.
	 */
	public void setText(){
		if(titles!=null&&titles.length>0){
			mtitleview.setText(titles[0]);
			btn_take_photo.setText(titles[1]);
			btn_pick_photo.setText(titles[2]);
		}
	}
	
	/**
	 * 是否显示title
	 * @param isvisible
	 */
	public void onShowTitle(boolean isvisible){
		// GONE hides the title bar and removes its space from the layout.
		if(linear_popup_title_id!=null){
		if(isvisible){
			linear_popup_title_id.setVisibility(View.VISIBLE);
		}else{
			linear_popup_title_id.setVisibility(View.GONE);
		}
		}
	}

}
