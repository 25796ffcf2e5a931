// Stand-in for the tab-indicator library's obfuscated indicator/pager helper type (c) and its fragment tab adapter (c.a_2).
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public interface c {

    void setAdapter(a_2 adapter);

    /** The indicator the tabs live in. */
    b i();

    /** The current page. */
    int f();

    /** Supplies a tab view and a fragment per page. */
    abstract class a_2 {
        private final FragmentPagerAdapter pagerAdapter;

        public a_2(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return a_2.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return a_2.this.getItemPosition(object);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        /** Called when the user taps a tab. */
        public void ReportClick(int position) {
        }

        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }
}
