/*
 * Shows or hides the doodle layer over a course ViewPager on the phone layout as pages change.
 * When a page is selected it finds the attached page whose PageHolder position matches and shows
 * the doodle only if that page is completed. Any scroll state other than idle hides the doodle.
 * Idle re-applies the rule for the current item.
 */
package cn.teltaren.qfd.teaching.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.view.HackyViewPager;

public class TeachingOtmPhoneOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private DoodleView doodleView;
    private HackyViewPager viewPager;

    public TeachingOtmPhoneOnPageChangeListener(DoodleView doodleView, HackyViewPager viewPager) {
        this.doodleView = doodleView;
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        DebugUtils.d("hxd", "onPageSelected:" + position);
        int childCount = viewPager.getChildCount();
        CourseViewPagerAdapter.PageHolder item;
        // Pages not attached to the pager are not scanned, so selecting one of them changes
        // nothing.
        for (int i = 0; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) viewPager.getChildAt(i);
            // The PageHolder is read from the tag on the third child of the page's LinearLayout,
            // and every attached child must have that structure.
            item = (CourseViewPagerAdapter.PageHolder) childAt.getChildAt(2).getTag();
            if (item.position == position) {
                // Unlike the pad listener, there is no course-type override, so visibility depends
                // only on the completed flag.
                if (item.completed) {
                    doodleView.setVisibility(View.VISIBLE);
                } else {
                    doodleView.setVisibility(View.GONE);
                }
                DebugUtils.d("hxd", "onPageSelected:" + position + " item.isLoadComplete:" + item.completed);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        DebugUtils.d("hxd", "onPageScrollStateChanged:" + state);
        // Dragging and settling hide the doodle. Idle re-applies the current page's state, so a
        // selected page that never reports completed keeps it hidden.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            doodleView.setVisibility(View.GONE);
        } else {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

}
