/*
 * Both the Activity and the callback may be null, and each step is skipped when its target is
 * null. clean() drops the held Activity, after which scroll-state changes are only forwarded.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * 列表滚动监听的统一实现：滚动状态变化时关闭软键盘，
 * 其余处理交给OnScrollListenerCallBack回调
 * 
  */
public class OnScrollListenerImpl implements AbsListView.OnScrollListener{
	private OnScrollListenerCallBack mCallBack;
	private Activity mActivity;
	
	/**
	 * 
	 * @param mActivity
	 * @param mCallBack
	 */
	public OnScrollListenerImpl(Activity mActivity,OnScrollListenerCallBack mCallBack){
		this.mActivity = mActivity;
		this.mCallBack = mCallBack;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hiding runs before the callback, so the callback is reached after the keyboard has
		// already been asked to close.
		if(mActivity != null){
			KeyboardUtil.closeKeyboard(mActivity);
		}
		if(mCallBack != null){
			mCallBack.onScrollStateChangedCallBack(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll only forwards; the keyboard is not touched here.
		if(mCallBack != null){
			mCallBack.onScrollCallBack(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	public interface OnScrollListenerCallBack{
		void onScrollStateChangedCallBack(AbsListView view, int scrollState);
		void onScrollCallBack(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}
	
	/**
	 * 清理
	 */
	public void clean() {
		mActivity = null;//释放对Activity的引用
	}
}
