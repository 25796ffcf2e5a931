/*
 * Grade picker popup. The constructor inflates a layout holding a title bar and a ListView and
 * fills the list from the given GradeBean list through a BindSectionDataAdapter. Row taps go
 * straight to the caller's listener. The popup is focusable, takes the caller's width, wraps its
 * height, and closes on an outside touch or on a release that reaches its content view itself.
 * onShowTitle shows or hides the title bar.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.adapter.BindSectionDataAdapter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * 年级选择弹出框
 * 
 */
public class SelectGradePopupWindow extends PopupWindow {

	private ListView public_grade_nslv;
	private View mMenuView;
	private TextView mtitleview;
	private List<GradeBean> gradeBeanList;
	private LinearLayout linear_popup_title_id;

	private BindSectionDataAdapter publicGradeSelectAdapter;

	public SelectGradePopupWindow(Activity context,
			AdapterView.OnItemClickListener onselectlistener, int width,
			List<GradeBean> gradeBeanList) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(AppResources.LayoutRes.pop_select_grade_layout, null);
		this.gradeBeanList = gradeBeanList;
		linear_popup_title_id = (LinearLayout) mMenuView.findViewById(AppResources.IdRes.linear_popup_title_id);
		mtitleview = (TextView) mMenuView.findViewById(AppResources.IdRes.popup_title);
		public_grade_nslv = (ListView) mMenuView.findViewById(AppResources.IdRes.public_grade_nslv);
		
		// The caller's listener receives row taps directly; selecting a row does not dismiss the
		// popup here.
		public_grade_nslv.setOnItemClickListener(onselectlistener);
		// 调用Adapter填充Listview
		publicGradeSelectAdapter = new BindSectionDataAdapter(context,
				this.gradeBeanList);
		public_grade_nslv.setAdapter(publicGradeSelectAdapter);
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
		// Any ACTION_UP that reaches the content view itself closes the popup; returning true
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

	}
	
	public void setText(){
	}
	
	/**
	 * 是否显示title
	 * @param isvisible
	 */
	public void onShowTitle(boolean isvisible){
		// The title bar reference comes from the inflated layout in the constructor.
		if(linear_popup_title_id!=null){
		if(isvisible){
			linear_popup_title_id.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the bar from layout so the list moves up, unlike INVISIBLE.
			linear_popup_title_id.setVisibility(View.GONE);
		}
		}
	}
}
