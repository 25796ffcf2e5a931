/*
 * Shows a list of strings on a curved wheel picker inside a popup with cancel and confirm buttons.
 * Each constructor stores the callback, context, data and start index, then builds the view, loads
 * the data and wires the listeners, in that order, because each step reads fields set before it.
 * Wheel selections update index through onWheelSelected; confirm hands that index to the callback
 * and closes, and cancel only closes.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.List;

public class WheelPopupWindow extends PopupWindow implements View.OnClickListener ,AbstractWheelPicker.OnWheelChangeListener {
	private View rootView;
	private WheelCurvedPicker wheelCurvedPicker;
	private TextView cancelTv;
	private TextView sureTv;
	/**
	 * Starts at -1; the first constructor keeps that value, so confirming before any wheel
	 * selection reports -1.
	 */
	private int index = -1;
	private WheelCallback wheelCallback;
	private Context context;
	private List<String> dataList;

	public WheelPopupWindow(Context context, WheelCallback wheelCallback, List<String> dataList) {
		super(context);
		this.wheelCallback = wheelCallback;
		this.context = context;
		this.dataList = dataList;
		initView();
		initData();
		initListener();
	}
	
	public WheelPopupWindow(Context context, WheelCallback wheelCallback, List<String> dataList , int width , int index) {
		super(context);
		this.wheelCallback = wheelCallback;
		this.context = context;
		this.dataList = dataList;
		// An out-of-range start falls back to 0: with three items, both 5 and -2 become 0.
		this.index = index < 0 || index >= dataList.size() ? 0 :index;
		initView();
		initData();
		initListener();
		// Set last because initView sets the width to MATCH_PARENT, which would otherwise replace
		// this value.
		this.setWidth(width);
	}

	@Override
	public void onWheelScrolling(float deltaX, float deltaY) {

	}

	@Override
	public void onWheelSelected(int index, String data) {
		this.index = index;
	}

	@Override
	public void onWheelScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == AppResources.IdRes.tv_picker_cancel) {
			dismiss();
		} else if(v.getId() == AppResources.IdRes.tv_picker_sure) {
			wheelCallback.getIndex(index);
			dismiss();
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(AppResources.LayoutRes.public_wheel_popup_window_layout, null);

		wheelCurvedPicker = (WheelCurvedPicker) rootView.findViewById(AppResources.IdRes.picker_data);
		cancelTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_picker_cancel);
		sureTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_picker_sure);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(AppResources.ColorRes.layout_background_phone)));
		// Together with the background drawable set above, this lets a tap outside the popup close
		// it.
		setOutsideTouchable(true);
		setFocusable(true);
	}

	private void initData() {
		wheelCurvedPicker.setData(dataList);
		wheelCurvedPicker.setItemIndex(index);
	}

	private void initListener() {
		wheelCurvedPicker.setOnWheelChangeListener(this);
		cancelTv.setOnClickListener(this);
		sureTv.setOnClickListener(this);
	}
	
	public interface WheelCallback {
		/**
		 * 获取选中的位置
		 * @param selectIndex
		 */
		public void getIndex(int selectIndex);
	}

}
