/*
 * Shows one month of the calendar pager as a grid and turns taps on its days into a selection and
 * course loading through the shared CalendarController. setCalendarState must run before the view
 * is created. setPageOffset may come before or after, since bindAdapter and setPageOffset both
 * pass the month for pageOffset to the grid adapter. Taps on days outside the shown month are
 * ignored.
 */
package cn.teltaren.qfd.timetable.lib.calendar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.timetable.lib.Resources;
import cn.teltaren.qfd.timetable.lib.calendar.adapter.CalendarGridAdapter;
import cn.teltaren.qfd.timetable.lib.calendar.state.CalendarController;
import cn.teltaren.qfd.timetable.lib.calendar.view.CalendarTextView;

import java.util.Calendar;

public class CalendarFragment extends BaseFragment {

    private CalendarController calendarModel;
    private Context context;
    private GridView gridView;
    private CalendarGridAdapter gridAdapter;
    private Calendar monthCalendar;
    /**
     * The raw pager position of this page; the controller turns it into a month.
     */
    private int pageOffset;
    private View rootView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept to inflate the layout in onCreateView.
        this.context=context;
    }

    public void setCalendarState(CalendarController calendarModel){
        this.calendarModel=calendarModel;
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = View.inflate(context, Resources.LayoutRes.plugin_timetable_lib_calendar_fragmet,null);
        bindAdapter();
        setItemClickListener();
        return rootView;
    }



    /**
     * Runs on every view creation, so a newly created grid is always set to the month for the
     * current pageOffset.
     */
    private void bindAdapter(){
        gridView=(GridView)rootView.findViewById(Resources.IdRes.plugin_timetable_lib_gridview);
        // The adapter is created only once per fragment instance; a new view gets the same one.
        if(gridAdapter==null){
            gridAdapter=new CalendarGridAdapter(this,calendarModel);
        }
        gridView.setAdapter(gridAdapter);
        gridAdapter.setMonth(calendarModel.getMonthCalendar(pageOffset));
    }

    private void setItemClickListener(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // busy is cleared on every tap and set again only when today is tapped. So the
                // grid follows the controller's selected day only while today is selected.
                calendarModel.busy=false;
                CalendarTextView dayView=(CalendarTextView)view.findViewById(Resources.IdRes.plugin_timetable_lib_date);
                // Only cells that the grid adapter flagged as part of the shown month respond.
                if(dayView.isCurrentMonth()){
                    // Only the cell views that currently exist are deselected before the tapped
                    // one is selected.
                    int childCount=gridView.getChildCount();
                    for(int i=0;i<childCount;i++){
                        ((CalendarTextView)gridView.getChildAt(i).findViewById(Resources.IdRes.plugin_timetable_lib_date)).setSelected(false);
                    }
                    if(dayView.isToday()){
                        calendarModel.busy=true;
                    }
                    dayView.setSelected(true);
                    // The cell text is the day number written by the adapter, so parsing it gives
                    // the 1-based day of the month.
                    calendarModel.setPosition(Integer.valueOf(dayView.getText().toString()));
                    // A positive date is the epoch-second timestamp the adapter stored for a day
                    // with courses; a day without one sends null to the controller instead.
                    if(dayView.getDate()>0){
                        calendarModel.loadCourses(dayView.getDate());
                    }else {
                        calendarModel.notifyDataChanged(null);
                    }
                }
            }
        });
    }

    /**
     * Affects only the cell views that currently exist, and does nothing before the view is
     * created.
     */
    public void clearSelection(){
        if(gridView!=null){
            int count=gridView.getChildCount();
            for(int i=0;i<count;i++){
                CalendarTextView dayText=(CalendarTextView)gridView.getChildAt(i).findViewById(Resources.IdRes.plugin_timetable_lib_date);
                dayText.setSelected(false);
            }
        }
    }

    public GridView getGridView(){
        return gridView;
    }

    /**
     * The offset is stored even before the view exists, and bindAdapter uses it later. Once the
     * adapter exists, the grid switches to the new month and its selection is cleared.
     */
    public void setPageOffset(int pageOffset){
        this.pageOffset=pageOffset;
        monthCalendar=calendarModel.getMonthCalendar(pageOffset);
        if(gridAdapter!=null){
            gridAdapter.setMonth(monthCalendar);
            clearSelection();
        }
    }

    /**
     * Falls back to the controller's today until setPageOffset has run.
     */
    public Calendar getMonthCalendar(){
        return monthCalendar==null?calendarModel.getToday():monthCalendar;
    }

}
