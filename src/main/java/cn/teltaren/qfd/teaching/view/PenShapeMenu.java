/*
 * Builds a pen-shape picker (line, rectangle, circle, arrow) into a LinearLayout: a thin gray
 * strip, rows of four icons and a centred triangle pointer. buildItems() creates the icons and
 * records them in itemViews. A tap calls the matching ShapeDrawingController method, marks only
 * that icon selected, switches the preview to the matching pen-shape icon, hides the menu and
 * dismiss views, and notifies the optional listener. clearSelection() drops the highlight again.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.justalk.ShapeDrawingController;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.LineSegment;
import cn.teltaren.android.qtapplib.view.Triangle;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔选择菜单
 * 
 */
public class PenShapeMenu {

	private Context context;
	private LinearLayout container;
	private TextView previewView;
	// 绑定触发事件
	private View.OnClickListener clickListener;
	// 画笔监听
	private ShapeDrawingController controller;
	private StyleSelectListener listener;
	/**
	 * Holds the icon views in build order, so list position equals each view's tag; only
	 * buildItems() fills it.
	 */
	private List<View> itemViews = new ArrayList<View>();

	int[] teacherStyleIcons = new int[] {TeachingResources.DrawableIds.style_line_selector, TeachingResources.DrawableIds.style_rect_selector, TeachingResources.DrawableIds.style_circle_selector, TeachingResources.DrawableIds.style_arrow_selector };
	int[] studentStyleIcons = new int[] {TeachingResources.DrawableIds.style_line_selector, TeachingResources.DrawableIds.style_rect_selector, TeachingResources.DrawableIds.style_circle_selector, TeachingResources.DrawableIds.style_arrow_selector };
	/**
	 * Preview icons use the same index as the style icons: line, rectangle, circle, arrow.
	 */
	private int[] penShapeIcons = new int[] {TeachingResources.DrawableIds.pen_shape_line_selector, TeachingResources.DrawableIds.pen_shape_rect_selector, TeachingResources.DrawableIds.pen_shape_circle_selector, TeachingResources.DrawableIds.pen_shape_arrow_selector};
	private View dismissView;

	/**
	 * This field initializer's listener uses controller, previewView, container and dismissView,
	 * all of which the constructor sets before any tap can arrive.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (int) v.getTag();
			if(index == 0){
				controller.onLine();
			}else if(index == 1){
				controller.onRectangle();
			}else if(index == 2){
				controller.onCircle();
			}else if(index == 3){
				controller.selectArrow();
			}
			// Only the tapped icon stays selected: tapping index 2 selects circle and deselects 0,
			// 1 and 3.
			for (int i = 0; i < itemViews.size(); i++){
				if( i == index){
					itemViews.get(i).setSelected(true);
				} else {
					itemViews.get(i).setSelected(false);
				}
			}
			previewView.setBackgroundResource(penShapeIcons[index]);
			container.setVisibility(View.GONE);
			dismissView.setVisibility(View.GONE);
			if(listener != null){
				listener.onStyleSelected(v);
			}
		}
	};

	public PenShapeMenu(Context context, LinearLayout menu, TextView previewView, ShapeDrawingController controller, View dismissShapeListener) {
		this.context = context;
		this.container = menu;
		this.previewView = previewView;
		this.controller = controller;
		this.dismissView = dismissShapeListener;
	}

	private final static int SHAPE_LINE = 0;
	private final static int SHAPE_RECT = 1;
	private final static int SHAPE_CIRCLE = 2;
	private final static int SHAPE_ARROW = 3;

	private final static int ITEMS_PER_ROW = 4;

	public void buildItems() {
		int eachWidth = DimensionUtil.dip2px(context, 48);
		int eachHeight = DimensionUtil.dip2px(context, 48);
		int padding = DimensionUtil.dip2px(context, 6);
		int borderWidth = DimensionUtil.dip2px(context, 1);
		int styleIcons[] ;
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		// With no user info, nothing is added; roles 1 and 3 use the teacher icon set, and all
		// others use the student set.
		if (userInfo != null) {
			int role = userInfo.getRole();
			if(role == 1 || role == 3) {
				styleIcons = teacherStyleIcons;
			} else {
				styleIcons = studentStyleIcons;
			}
			// itemViews is reset but container isn't, so another call appends a second grid.
			itemViews.clear();
			TextView item1 = new TextView(context);
			item1.setWidth(borderWidth);
			item1.setHeight(borderWidth);
			item1.setBackgroundColor(ContextCompat.getColor(context, TeachingResources.ColorIds.line_gray));
			container.addView(item1);
			
			LinearLayout lLayout = null;		
			for (int index = 0; index < styleIcons.length; index++) {
				LinearLayout ll = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
				// Every fourth index starts a new row that is added to container at once, so the
				// following icons of that row land in it.
				if((index % ITEMS_PER_ROW) == 0) {
					//第一个位置
					lLayout = new LinearLayout(context);
					lLayout.setOrientation(LinearLayout.HORIZONTAL);
					lLayout.setBackgroundColor(ContextCompat.getColor(context, TeachingResources.ColorIds.line_gray));
					lLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					container.addView(lLayout);
					// The segment is added right after the row that starts at length − 4. With the
					// four icons here, that row starts at index 0, so the line sits below the
					// single row; a length that isn't a multiple of four gets no segment.
					if((index + ITEMS_PER_ROW) == styleIcons.length) {
						//最后一行
						LineSegment segment = new LineSegment(context);
						container.addView(segment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(context, 1)));
					}
					// The first icon gets a 1dp left margin and the row's last icon a 1dp right
					// margin, so the gray row background shows at both ends.
					params.setMargins(borderWidth, 0, 0, 0);// 数组顺序为 左、上、右、下
				} else if(((index + 1) % ITEMS_PER_ROW) == 0) {
					//最后一个位置
					params.setMargins(0, 0, borderWidth, 0);
				} 
				ll.setLayoutParams(params);
				ll.setPadding(padding, padding, padding, padding);
				ll.setBackgroundColor(Color.WHITE);

				TextView item = new TextView(context);
				item.setWidth(eachWidth);
				item.setHeight(eachHeight);
				item.setClickable(true);
				item.setOnClickListener(itemClickListener);
				item.setBackgroundResource(styleIcons[index]);
				item.setTag(index);
				itemViews.add(item);
				ll.addView(item);
				lLayout.addView(ll);
			}
			
			//添加三角形指向
			lLayout = new LinearLayout(context);
			lLayout.setOrientation(LinearLayout.HORIZONTAL);
			lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			android.widget.LinearLayout.LayoutParams trianLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lLayout.setLayoutParams(trianLayoutParams);
			
			Triangle trian = new Triangle(context);
			// The pointer is half an icon wide and a quarter of one high: 24dp by 12dp for 48dp
			// icons.
			trian.setWidth(eachWidth/2);
			trian.setHeight(eachHeight/4);
			lLayout.addView(trian);
			container.addView(lLayout);
		}
	}
	
	/**
	 * Clears the highlight only; the controller's shape and the preview icon stay as they were.
	 */
	public void clearSelection() {
		for (int i = 0; i < itemViews.size(); i++){
			itemViews.get(i).setSelected(false);
		}
	}

	public StyleSelectListener getListener() {
		return listener;
	}

	public void setListener(StyleSelectListener listener) {
		this.listener = listener;
	}

	public interface StyleSelectListener {
		void onStyleSelected(View view);
	}
}
