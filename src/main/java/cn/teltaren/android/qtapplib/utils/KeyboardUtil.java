/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Both closeKeyboard
 * variants need an Activity with a focused view; the first hides from that view's window, the
 * second from the window token the caller passes. All three methods catch and print every
 * exception, so callers never see a failure.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {

	/**
	 * 关掉软键盘
	 *
     */
	public static void closeKeyboard(Activity mActivity){
		try{
			//如果软键盘存在，则退出
			if(mActivity != null){
				InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				// 得到InputMethodManager的实例
				if (imm != null && imm.isActive()) { 
					if(mActivity.getCurrentFocus() != null){
						if(mActivity.getCurrentFocus().getWindowToken() != null){
							// 隐藏键盘
							imm.hideSoftInputFromWindow(mActivity
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 关掉软键盘
	 *
     */
	public static void closeKeyboard(Activity mActivity,IBinder mIBinder){
		try{
			//如果软键盘存在，则退出
			if(mActivity != null){
				InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				// 得到InputMethodManager的实例
				if (imm != null && imm.isActive()) { 
					// Even though the token comes from mIBinder, nothing is hidden unless the
					// Activity also has a focused view.
					if(mActivity.getCurrentFocus() != null){
						if(mIBinder != null){
							// 隐藏键盘
							imm.hideSoftInputFromWindow(mIBinder, 
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出软键盘
	 * 
	  */
	public static void showkeyboard(final EditText edit,final Activity activity) {
		try{
			Timer timer = new Timer();
			// run() fires once, 500 ms later, on the Timer's own background thread rather than the
			// UI thread.
			timer.schedule(new TimerTask() {
				public void run() {
					try{
						InputMethodManager inputManager =
								(InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// If the activity has no focused view this throws NullPointerException,
						// the inner catch swallows it, and toggleSoftInput is skipped.
						inputManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED);
						// toggleSoftInput flips the current state, so a keyboard that is already
						// open may be closed.
						inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED); 
					}catch(Exception e){
						e.printStackTrace();
					}

				}
			}, 500);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
