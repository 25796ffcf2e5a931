/*
 * Shows a popup with an optional title row and two text options, sized to a caller-given width and
 * to the content's height. The caller's listener handles both options. The popup closes on an
 * outside touch, or when a touch that reaches the menu view itself is released. The titles array
 * supplies the title and option texts at construction and again in setText.
 */
package cn.teltaren.android.qtapplib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

@SuppressLint("ClickableViewAccessibility")
public class SelectSexPopupWindow extends PopupWindow {
	private TextView mtitleview;
    private TextView btn_take_photo,btn_pick_photo;
    private View mMenuView;
    private LinearLayout linear_popup_title_id;
    /**
     * Kept so setText can reapply it: index 0 is the title, index 1 the tv_take_pic text and index
     * 2 the tv_select_pic text.
     */
    private String[] titles;
   
    /**
     * width is passed straight to setWidth, so callers give pixels or a LayoutParams constant such
     * as MATCH_PARENT.
     */
    public SelectSexPopupWindow(Activity context,OnClickListener itemsOnClick,int width,String[] titles) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(AppResources.LayoutRes.pop_select_sex_layout, null);
        this.titles = titles;
        linear_popup_title_id = (LinearLayout) mMenuView.findViewById(AppResources.IdRes.linear_popup_title_id);
        mtitleview = (TextView) mMenuView.findViewById(AppResources.IdRes.popup_title);
        btn_take_photo = (TextView) mMenuView.findViewById(AppResources.IdRes.tv_take_pic);
        btn_pick_photo = (TextView) mMenuView.findViewById(AppResources.IdRes.tv_select_pic);
        

        //设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        //设置SelectSexPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectSexPopupWindow弹出窗体的宽
        this.setWidth(width);
        //设置SelectSexPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置SelectSexPopupWindow弹出窗体可点击
        this.setFocusable(true);
        
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置SelectSexPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        this.setOutsideTouchable(true);
        //mMenuView添加OnTouchListener监听，手指抬起时销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {
            // Any release reaching mMenuView dismisses, with no position test; taps on the options
            // are consumed by their TextViews, which have click listeners, so they reach
            // itemsOnClick instead.
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                        dismiss();
                }
                return true;
            }
        });
        // A non-empty array must hold at least three entries, because indexes 1 and 2 are read
        // unchecked; null or empty keeps the layout's own texts.
        if(titles != null && titles.length>0){
        	
        	mtitleview.setText(titles[0]);
            btn_take_photo.setText(titles[1]);
            btn_pick_photo.setText(titles[2]);
        }
    }
    
    /**
     * Does nothing when titles is null or empty; otherwise the same three-entry rule as in the
     * constructor applies.
     */
    public void setText(){
    	if(titles != null && titles.length>0){
        	
        	mtitleview.setText(titles[0]);
            btn_take_photo.setText(titles[1]);
            btn_pick_photo.setText(titles[2]);
        }
    }
    
    /**是否显示title**/
    public void onShowTitle(boolean isShow){
    	// Does nothing if the layout lacks the title row; GONE removes the row from layout, so the
    	// wrapped popup height shrinks rather than keeping blank space.
    	if(linear_popup_title_id != null){
    		if(isShow){
    			linear_popup_title_id.setVisibility(View.VISIBLE);
    		}else{
    			linear_popup_title_id.setVisibility(View.GONE);
    		}
    	}
    }

  
}
