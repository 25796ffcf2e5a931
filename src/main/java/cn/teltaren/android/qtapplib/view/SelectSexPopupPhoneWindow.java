/*
 * Shows a full-width bottom popup with two choice buttons and a cancel button. The caller's
 * listener handles both choices, while cancel and any touch released above the pop_layout panel
 * dismiss it.
 */
package cn.teltaren.android.qtapplib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.teltaren.android.qtapplib.AppResources;

/*
 * 选择性别
 */
public class SelectSexPopupPhoneWindow extends PopupWindow {
    /**
     * btn_take_photo holds the btn_woment view and btn_pick_photo holds the btn_man view, and both
     * get the same itemsOnClick listener.
     */
    private Button btn_take_photo,btn_pick_photo,btn_cancel;
    private View mMenuView;
    /**
     * Builds everything in one pass: the layout must contain btn_woment, btn_man, btn_cancel and
     * pop_layout, since each is looked up and used without a null check.
     */
    @SuppressLint("ClickableViewAccessibility")
	public SelectSexPopupPhoneWindow(Activity context, OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(AppResources.LayoutRes.select_sex_popup_window_phone_layout, null);
        btn_take_photo = (Button) mMenuView.findViewById(AppResources.IdRes.btn_woment);
        btn_pick_photo = (Button) mMenuView.findViewById(AppResources.IdRes.btn_man);
        btn_cancel = (Button) mMenuView.findViewById(AppResources.IdRes.btn_cancel);
        //取消按钮
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        //设置SelectSexPopupPhoneWindow的View
        this.setContentView(mMenuView);
        //设置SelectSexPopupPhoneWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置SelectSexPopupPhoneWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        //设置SelectSexPopupPhoneWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectSexPopupPhoneWindow弹出窗体动画效果
        this.setAnimationStyle(AppResources.StyleRes.AnimBottom);
        //设置SelectSexPopupPhoneWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {
            // Returning true for every event keeps the gesture's later events, including
            // ACTION_UP, coming to this listener.
            @SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of pop_layout counts as outside: with the panel at y 700
                // inside mMenuView, releasing at y 200 dismisses and releasing at y 750 leaves it
                // open.
                int top = mMenuView.findViewById(AppResources.IdRes.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
