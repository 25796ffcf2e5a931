/*
 * Gives the login screens a shared lifecycle: a subclass inflates rootView in onCreate,
 * onCreateView hands that view to initView, which runs initData, setAdapter and setListener in
 * that order, and then returns the same view. The soft keyboard is closed on resume, on view
 * teardown and on every click that reaches onClick here.
 */
package cn.teltaren.qfd.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

/**
 * 登录基类Fragment
 */
public abstract class LoginBaseFragment extends BaseFragment implements
		View.OnClickListener, BaseFragment.CommonInitMethod {
	protected View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Without a rootView from onCreate, the setup hooks are skipped and null is returned.
		if (rootView != null)
			initView(rootView);
		return rootView;
	}

	@Override
	public void initView(View rootView) {
		initData();
		setAdapter();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();

		KeyboardUtil.closeKeyboard(getBaseActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		KeyboardUtil.closeKeyboard(getBaseActivity());
	}

	@Override
	public void onClick(View v) {
		KeyboardUtil.closeKeyboard(getBaseActivity());
		if (BtnClickUtils.isFastDoubleClick()) {
			return;
		}
	}

}
