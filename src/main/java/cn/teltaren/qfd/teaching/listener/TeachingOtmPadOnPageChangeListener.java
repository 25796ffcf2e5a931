/*
 * Shows or hides the doodle layer over a course ViewPager on the pad layout as pages change.
 * onPageSelected scans the pager's attached children, reads each page's PageHolder from the tag of
 * the third child of its LinearLayout, and sets the doodle's visibility only for the holder whose
 * position matches. onPageScrollStateChanged hides the doodle while a swipe is in progress, and at
 * idle re-runs onPageSelected for the current item. After that it asks pageController to show page
 * 200 when the user's role is 1.
 */
package cn.teltaren.qfd.teaching.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.view.HackyViewPager;

public class TeachingOtmPadOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private DoodleView doodleView;
    private HackyViewPager viewPager;
    private DoodleDelegatePresenter pageController;

    public TeachingOtmPadOnPageChangeListener(DoodleView doodleView, HackyViewPager viewPager, DoodleDelegatePresenter pageController) {
        this.doodleView = doodleView;
        this.viewPager = viewPager;
        this.pageController = pageController;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        DebugUtils.d("hxd", "onPageSelected:" + position);
        CourseViewPagerAdapter.PageHolder item;
        // Only children currently attached to the pager are scanned, so a position with no
        // attached page leaves the doodle's visibility as it was.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) viewPager.getChildAt(i);
            // Each child must be a LinearLayout with a third child tagged with a PageHolder, or
            // the cast or the tag lookup throws.
            item = (CourseViewPagerAdapter.PageHolder) childAt.getChildAt(2).getTag();
            if (item.position == position) {
                // Type 3 shows the doodle whether or not the page has finished loading; other
                // types show it only for completed pages.
                if (TeachingConstant.CURRENT_TYPE == 3) {
                    doodleView.setVisibility(View.VISIBLE);
                } else {
                    if (item.completed) {
                        doodleView.setVisibility(View.VISIBLE);
                    } else {
                        doodleView.setVisibility(View.GONE);
                    }
                }
                DebugUtils.d("hxd", "onPageSelected:" + position + " item.isLoadComplete:" + item.completed);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        DebugUtils.d("hxd", "onPageScrollStateChanged:" + state);
        // Reaching idle re-applies the current page's doodle visibility through onPageSelected.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(viewPager.getCurrentItem());
            // role 1: teacher
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                // Runs on every return to idle for role 1, even when the swipe ended on the same
                // page.
                pageController.showPage(200);
            }
        } else {
            doodleView.setVisibility(View.GONE);
        }
    }

}
