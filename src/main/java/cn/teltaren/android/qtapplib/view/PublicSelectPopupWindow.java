/*
 * Single-choice filter popup backed by a ListView. The constructor inflates a pad or phone layout
 * according to ProjectConfig.IS_PAD_PROJECT, binds a PublicSelectAdapter to selectConditionList,
 * and sets width, focus and background. showAsDropDown copies the supplied conditions into that
 * list, refreshes the adapter, sizes the pad popup and shows it. A row tap marks the item checked,
 * dismisses the popup, then forwards the tap to the caller's listener. The adapter and the click
 * handler read the same list object, which is refilled in place rather than reassigned.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.adapter.PublicSelectAdapter;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共过滤选择器
 * 
 */
public class PublicSelectPopupWindow extends PopupWindow {
	/** 最大显示的元（默认筛选条件已算在内） */
	private static final int SHOW_FILTER_MAX_ITEM_COUNT = 6;

	/** 显示筛选框的view */
	private View contentView;
	/** 当前上下文 */
	private Context context;
	/** 筛选的item点击事件 */
	private AdapterView.OnItemClickListener onItemClickListener;
	/** 显示的筛选条件 */
	private List<CourseConditionItemBean> selectConditionList = new ArrayList<CourseConditionItemBean>();
	/** 筛选框的宽度 */
	private int width;
	/** 筛选框的条目适配器 */
	private PublicSelectAdapter selectFilterAdapter;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param width
	 *            需要筛选的宽度
	 * @param listener
	 *            item的单击事件
	 */
	public PublicSelectPopupWindow(Context context, int width,
			AdapterView.OnItemClickListener listener) {
		super(context);
		this.context = context;
		this.width = width;
		this.onItemClickListener = listener;
		// initView reads context and width, so those fields are assigned before it runs.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 筛选布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(ProjectConfig.IS_PAD_PROJECT){
			contentView = inflater
					.inflate(AppResources.LayoutRes.public_select_listview_popup_window_layout_pad, null, false);
		}else{
			contentView = inflater
				.inflate(AppResources.LayoutRes.public_select_listview_popup_window_layout, null, false);
		}
		// 创建筛选条件适配器
		selectFilterAdapter = new PublicSelectAdapter(context, selectConditionList);
		// 找到筛选的listView组件并设置属性
		ListView listView = (ListView) contentView.findViewById(AppResources.IdRes.public_select_listView);
		listView.setAdapter(selectFilterAdapter);
		// The internal handler is installed instead of the caller's listener, so the checked state
		// and dismissal happen before the caller is told.
		listView.setOnItemClickListener(onFilterItemClickListener);
		// 设置筛选界面的参数
		this.setContentView(contentView);
		this.setWidth(width);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		Drawable drawable = null;
		if (ProjectConfig.IS_PAD_PROJECT) {
			drawable = new ColorDrawable(context.getResources().getColor(
					AppResources.ColorRes.transparent));
			// Pad height starts as wrap content and is replaced by a computed height in
			// showAsDropDown; the phone popup fills its parent over a tinted background.
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			drawable = new ColorDrawable(context.getResources().getColor(
					AppResources.ColorRes.public_popupwindow_bg_color_phone));
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		}

		setBackgroundDrawable(drawable);
	}

	/** 筛选查询监听器 */
	android.widget.AdapterView.OnItemClickListener onFilterItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Ignores positions outside the current condition list, and also skips null entries.
			if (position >= 0 && position < selectConditionList.size()) {
				CourseConditionItemBean item = selectConditionList.get(position);
				if (item != null) {
					// 设置单选
					selectFilterAdapter.setCheckedItem(item.getId());
					// Dismissal runs before the caller's listener, so the listener sees an already
					// closed popup.
					dismiss();
					if (null != onItemClickListener) {
						onItemClickListener.onItemClick(parent, view,
								position, id);
					}
				}
			}
		}
	};

	/**
	 * 显示筛选框
	 * 
	 * @param conditionList
	 *            筛选条件项
	 * @param anchor
	 *            附属view
	 */
	public void showAsDropDown(List<CourseConditionItemBean> conditionList,
			View anchor) {
		// Delegates to the overload with zero x and y offsets.
		this.showAsDropDown(conditionList, anchor, 0, 0);
	}

	/**
	 * 显示筛选框
	 * 
	 * @param conditionList
	 *            筛选条件项
	 * @param anchor
	 *            附属view
	 * @param offsetX
	 *            x方向的偏移量
	 * @param offsetY
	 *            y方向到偏移量
	 */
	public void showAsDropDown(List<CourseConditionItemBean> conditionList, View anchor, int offsetX,
			int offsetY) {
		// A null or empty list leaves the popup unshown and the previous conditions untouched.
		if (conditionList != null && !conditionList.isEmpty()) {// 设置过滤条件
			// clear plus addAll keep the same list object that the adapter and click handler hold.
			selectConditionList.clear();
			selectConditionList.addAll(conditionList);
			selectFilterAdapter.notifyDataSetChanged();
			if (ProjectConfig.IS_PAD_PROJECT) {
				// Pad height is min(count, 6) rows times the row height, plus 45 px. With a 40 px
				// row, 8 conditions give 6*40+45 = 285 px and 3 give 3*40+45 = 165 px.
				setHeight(((selectConditionList.size() < SHOW_FILTER_MAX_ITEM_COUNT ? selectConditionList
						.size() : SHOW_FILTER_MAX_ITEM_COUNT)
						* context
								.getResources()
								.getDimensionPixelOffset(
										AppResources.DimenRes.public_filter_listview_item_height)) + 45);
			}
			// 显示筛选框
			showAsDropDown(anchor, offsetX, offsetY);
		}
	}
}
