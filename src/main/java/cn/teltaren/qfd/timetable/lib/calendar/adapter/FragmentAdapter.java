/*
 * Backs a month pager with a small ring of reused CalendarFragment instances. The pager position p
 * is served by fragments[p % cacheSize]. Each time page p is instantiated, that fragment gets p as
 * its page offset so it redraws its month. destroyItem does nothing, so pages are never removed.
 */
package cn.teltaren.qfd.timetable.lib.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.qfd.timetable.lib.calendar.state.CalendarController;
import cn.teltaren.qfd.timetable.lib.calendar.ui.fragment.CalendarFragment;

public class FragmentAdapter extends FragmentStatePagerAdapter{

    private CalendarFragment[] fragments;
    private CalendarController calendarModel;
    private ViewPager viewPager;
    /**
     * Static, so the four-argument constructor changes the ring size for every FragmentAdapter,
     * not only the one being built.
     */
    private static int cacheSize=5;
    public FragmentAdapter(FragmentManager fm,CalendarController calendarModel,ViewPager viewPager){
        this(fm,calendarModel,viewPager,cacheSize);
    }

    public FragmentAdapter(FragmentManager fm,CalendarController calendarModel,ViewPager viewPager,int cacheSize) {
        super(fm);
        this.calendarModel=calendarModel;
        this.viewPager=viewPager;
        this.cacheSize=cacheSize;
        initFragments();
    }

    /**
     * Every fragment shares the one controller, and it is set before the fragment creates its
     * view, which bindAdapter needs.
     */
    private void initFragments(){
        fragments=new CalendarFragment[cacheSize];
        for(int i=0;i<cacheSize;i++){
            fragments[i]=new CalendarFragment();
            fragments[i].setCalendarState(calendarModel);
        }
    }

    @Override
    public int getCount() {
        // 0x7fff (32767) pages; the timetable starts at 0x3fff, so about as many months lie on
        // each side of the start page.
        return 0x7fff;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position%cacheSize];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example with 5 fragments: position 16383, the start page, uses fragments[3], and
        // position 16385 uses fragments[0]. The visible selection is then cleared on every
        // fragment.
        fragments[position%fragments.length].setPageOffset(position);
        for(int i=0;i<fragments.length;i++){
            fragments[i].clearSelection();
        }
        // The superclass is given the wrapped index, so its position-keyed fragment bookkeeping
        // only sees indexes below the ring size.
        return super.instantiateItem(container, position%fragments.length);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position % cacheSize, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * Maps the pager's current page to its ring slot.
     */
    public CalendarFragment getCurrentFragment(){
        return fragments[viewPager.getCurrentItem() % cacheSize];
    }

    /**
     * The timetable registers one of these with the controller to redraw its month title.
     */
    public interface OnMonthRefreshListener{
        public void onRefresh();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }
}
