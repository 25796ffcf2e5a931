/*
 * Hosts the course calendar screen: a month pager whose pages are CalendarFragment grids, a
 * year.month title, previous, next and today buttons, and a list of the chosen day's courses. It
 * creates one CalendarController and wires it to the pager adapter and to listeners that refresh
 * the title and the course list. The pager starts on a centre page so months can be paged both
 * ways. The title comes from the pager position alone, with centerPosition standing for the
 * current month.
 */
package cn.teltaren.qfd.timetable.lib.calendar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.timetable.lib.Resources;
import cn.teltaren.qfd.timetable.lib.adapter.CourseListAdapter;
import cn.teltaren.qfd.timetable.lib.calendar.adapter.CalendarGridAdapter;
import cn.teltaren.qfd.timetable.lib.calendar.adapter.FragmentAdapter;
import cn.teltaren.qfd.timetable.lib.calendar.state.CalendarController;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimetableFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private FragmentAdapter pagerAdapter;
    private ListView listView;
    private CourseListAdapter listAdapter;
    private LinearLayout backView;
    private TextView rightButton, titleView, monthText;
    private ViewPager viewPager;
    private CalendarController calendarModel;
    /**
     * Middle of FragmentAdapter's 0x7fff pages; page centerPosition + k shows the month k months
     * after the current one.
     */
    private int centerPosition = 0x3fff;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, pad or phone, is inflated once here, so every onCreateView returns the same
        // root view.
        initData();
        if (ProjectConfig.IS_PAD_PROJECT) {
            rootView = View.inflate(getContext(), Resources.LayoutRes.pad_timetable_fragment, null);
        } else {
            rootView = View.inflate(getContext(), Resources.LayoutRes.phone_timetable_fragment, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initContent uses the views found by bindViews, and setListeners needs the
        // controller created in initContent.
        bindViews(rootView);
        initContent();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
    }

    public void bindViews(View rootView) {
        backView = (LinearLayout) rootView.findViewById(Resources.IdRes.backView);
        titleView = (TextView) rootView.findViewById(Resources.IdRes.actionbar_title);
        rightButton = (TextView) rootView.findViewById(Resources.IdRes.actionbar_right_textButton);

        emptyView = rootView.findViewById(Resources.IdRes.empty);
        viewPager = (ViewPager) rootView.findViewById(Resources.IdRes.plugin_timetable_lib_viewpager);
        monthText = (TextView) rootView.findViewById(Resources.IdRes.plugin_timetable_lib_text);
        listView = (ListView)rootView.findViewById(Resources.IdRes.plugin_timetable_lib_list);
        // The list shows the empty view while its adapter has no courses.
        listView.setEmptyView(emptyView);
    }

    public void initContent() {
        titleView.setText("课程日历");
        rightButton.setText("今天");
        rightButton.setTextColor(ContextCompat.getColorStateList(getActivity(), Resources.ColorRes.timeable_textcolor_right));
        rightButton.setVisibility(View.VISIBLE);
        // Starts with no courses; the DataListener fills the list later.
        listAdapter = new CourseListAdapter(getBaseActivity(), this, null);
        listView.setAdapter(listAdapter);
        calendarModel = new CalendarController(this);
        pagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager(), calendarModel, viewPager);
        calendarModel.setFragmentAdapter(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        // Jumps without animation to the centre page, which is the current month.
        viewPager.setCurrentItem(centerPosition, false);
        calendarModel.resetToCurrentMonth();
        updateMonthTitle();
        // Today's day of the month becomes the selected position, which the grids compare with
        // their cell numbers while busy.
        calendarModel.setPosition(calendarModel.getToday().get(Calendar.DAY_OF_MONTH));
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        calendarModel.setRefreshListener(new FragmentAdapter.OnMonthRefreshListener() {
            @Override
            public void onRefresh() {
                updateMonthTitle();
            }
        });
        // The selected day's course data reaches the list here, and null empties it.
        calendarModel.setDataListener(new CalendarGridAdapter.DataListener() {
            @Override
            public void onData(Object data) {
                if (data != null) {
                    listAdapter.setCourses((List)data);
                } else {
                    listAdapter.setCourses(null);
                }
            }
        });
        rootView.findViewById(Resources.IdRes.plugin_timetable_lib_pre).setOnClickListener(this);
        rootView.findViewById(Resources.IdRes.plugin_timetable_lib_next).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turning a page drops the "today selected" state before the title is worked out
                // for the new position.
                calendarModel.busy = false;
                updateMonthTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (Resources.IdRes.plugin_timetable_lib_pre == vid) {
            // Moves one month back or forward without animation; the page change listener then
            // updates the title.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else if (Resources.IdRes.plugin_timetable_lib_next == vid) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
        } else if (Resources.IdRes.actionbar_right_textButton == vid) {
            updateMonthTitle();
            calendarModel.setPosition(calendarModel.getToday().get(Calendar.DAY_OF_MONTH));
            viewPager.setCurrentItem(centerPosition, false);
            ((BaseAdapter)calendarModel.getCalendarGrid().getAdapter()).notifyDataSetChanged();
            calendarModel.loadCourses(calendarModel.getToday().getTime().getTime()/1000);
            calendarModel.resetToCurrentMonth();
        } else if (Resources.IdRes.backView == vid) {
            // On a pad layout the split fragment handles back; on a phone the activity is closed.
            if(ProjectConfig.IS_PAD_PROJECT){
                getSplitFragment().onBackPressed();
            }else {
                finishActivity();
            }
        }
    }

    /**
     * The month is zero-padded to two digits: month 3 is shown as ".03" after the year, and month
     * 11 as ".11".
     */
    private void updateMonthTitle() {
        Calendar monthCalendar = getCalendarForPosition(viewPager.getCurrentItem());
        // MONTH is zero-based, hence +1. The year and month come from the pager position.
        int month = monthCalendar.get(Calendar.MONTH) + 1;
        System.out.println("YEAR" + calendarModel.getSelectedDate().get(Calendar.YEAR)+"---" + month);
        System.out.println("YEAR" + calendarModel.getSelectedDate().toString());
        if (month < 10) {
            monthText.setText(monthCalendar.get(Calendar.YEAR) + ".0" + month);
        } else {
            monthText.setText(monthCalendar.get(Calendar.YEAR) + "." + month);
        }
    }

    /**
     * Builds a calendar at midnight on the first of the month that lies position − centerPosition
     * months from the current one. Day 1 is set before the months are added, so the result is
     * always a first of the month. For example, centerPosition − 2 gives the first of the month
     * two months back.
     */
    public Calendar getCalendarForPosition(int position) {
        int offset = position - centerPosition;
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MONTH, offset);
        return cal;
    }
}
