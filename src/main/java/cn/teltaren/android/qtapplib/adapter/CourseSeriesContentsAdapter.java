/*
 * Serves a fixed array of BaseFragment pages to a ViewPager through FragmentStatePagerAdapter,
 * which may destroy and rebuild page state as pages move off screen. With the one-argument
 * constructor the array stays null, so the count is zero and no page is requested.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * 简介：用于加载动态fragment的适配器
 */
public class CourseSeriesContentsAdapter extends FragmentStatePagerAdapter {
    
	private BaseFragment[] mFragments;

	public CourseSeriesContentsAdapter(FragmentManager fm) {
		super(fm);
		
	}

	public CourseSeriesContentsAdapter(FragmentManager fm,
			BaseFragment[] fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments != null ? mFragments[position] : null;
	}

	@Override
	public int getCount() {
		return mFragments != null ? mFragments.length : 0;
	}
}
