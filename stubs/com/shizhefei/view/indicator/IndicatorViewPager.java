// Stand-in for the tab-indicator library's IndicatorViewPager: ties a tab indicator to a ViewPager (tab taps turn pages, paging moves the selection).
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager implements c {

    private final b indicator;
    private final ViewPager viewPager;
    private a_2 adapter;

    public IndicatorViewPager(b indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new b.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                IndicatorViewPager.this.viewPager.setCurrentItem(position, true);
                if (adapter != null) {
                    adapter.ReportClick(position);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }
        });
    }

    @Override
    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        List<View> tabs = new ArrayList<View>();
        ViewGroup container = indicator instanceof ViewGroup ? (ViewGroup) indicator : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.add(adapter.getViewForTab(i, null, container));
        }
        indicator.setTabViews(tabs);
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    @Override
    public b i() {
        return indicator;
    }

    @Override
    public int f() {
        return viewPager.getCurrentItem();
    }
}
