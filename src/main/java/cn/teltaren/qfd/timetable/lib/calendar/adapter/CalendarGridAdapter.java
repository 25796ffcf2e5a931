/*
 * Fills a 42-cell month grid for one page of the calendar. setMonth works out where day 1 falls,
 * how long this month and the previous month are, and the month's midnight in epoch seconds. It
 * redraws the grid and then asks the server for the month's course dates. getView uses those
 * fields to draw the leading days of the previous month, the month itself and the trailing days of
 * the next month. It marks a cell when a returned date or the current time falls inside that day's
 * window. The shared CalendarController decides, through its busy flag and position, which cell is
 * drawn selected.
 */
package cn.teltaren.qfd.timetable.lib.calendar.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CalanderReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseListByMonthResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.timetable.lib.Resources;
import cn.teltaren.qfd.timetable.lib.calendar.state.CalendarController;
import cn.teltaren.qfd.timetable.lib.calendar.view.CalendarTextView;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Call;
import retrofit.Retrofit;

public class CalendarGridAdapter extends BaseAdapter{


    /**
     * The grid math treats monthStart as day 1 of the month: its weekday places day 1 in the grid,
     * and its epoch seconds (monthStartSeconds) are the base of every day window.
     */
    private Calendar monthStart,prevMonth;
    private BaseFragment fragment;
    private CalendarController calendarModel;
    /**
     * firstDayOffset is the weekday of day 1 counted from Monday as 1 through Sunday as 7, and day
     * 1 sits at position firstDayOffset-1. daysInMonth stays 0 until setMonth runs, and getView
     * draws blank cells while it is 0.
     */
    private int firstDayOffset,daysInMonth,prevMonthDays;
    /**
     * 42 cells cover the worst case: day 1 on a Sunday leaves six leading cells, and 6 + 31 = 37
     * fits.
     */
    private final int cellCount=42;
    /**
     * The length of one day in seconds (86400), added to epoch-second values: monthStartSeconds,
     * markedDates and the controller's today seconds.
     */
    private long dayMillis=3600*24;
    private long monthStartSeconds=0;
    /**
     * Epoch seconds of the days that have courses, converted from the server's milliseconds; null
     * until the first successful response.
     */
    private long[] markedDates;

    /**
     * The fragment supplies the context for inflating cells, the toast and the request callback;
     * the controller is read on every setMonth and getView.
     */
    public CalendarGridAdapter(BaseFragment fragment, CalendarController calendarModel){
        this.fragment=fragment;
        this.calendarModel=calendarModel;
    }


    /**
     * Copies cal into new Calendar objects, so later changes to cal do not move the grid. Example:
     * day 1 on a Wednesday gives DAY_OF_WEEK 4 and an offset of 3, so day 1 lands at position 2,
     * and positions 0 and 1 show the last two days of the previous month.
     */
    public void setMonth(Calendar cal){
        this.monthStart= Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        this.monthStart.setTimeInMillis(cal.getTimeInMillis());
        this.monthStart.set(Calendar.HOUR_OF_DAY, 0);
        this.monthStart.set(Calendar.MINUTE, 0);
        this.monthStart.set(Calendar.SECOND, 0);
        this.monthStart.set(Calendar.MILLISECOND, 0);
        this.monthStartSeconds=this.monthStart.getTimeInMillis()/1000;
        this.prevMonth= Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        this.prevMonth.setTimeInMillis(cal.getTimeInMillis());
        // prevMonth is only used for the length of the previous month, which numbers the leading
        // cells.
        this.prevMonth.add(Calendar.MONTH, -1);
        this.firstDayOffset=this.monthStart.get(Calendar.DAY_OF_WEEK);
        // Shifts the Sunday-first DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first count:
        // Monday becomes 1, and Sunday, which drops to 0, is moved to 7.
        this.firstDayOffset-=1;
        if(this.firstDayOffset==0){
            this.firstDayOffset+=7;
        }
        this.daysInMonth=this.monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.prevMonthDays=this.prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // While today is the selected day (busy) and this grid shows today's month and year,
        // today's courses are reloaded, with the time passed in epoch seconds.
        if(calendarModel.busy) {
            if (monthStart.get(Calendar.MONTH) == calendarModel.getToday().get(Calendar.MONTH)
                    && monthStart.get(Calendar.YEAR) == calendarModel.getToday().get(Calendar.YEAR)) {
                calendarModel.loadCourses(calendarModel.getToday().getTime().getTime()/1000);
            }
        }
        // Redraws the new layout at once; the course dates come later from the asynchronous
        // request, which redraws the grid again.
        notifyDataSetChanged();
        loadMonthDates(monthStart);
    }

    /**
     * Sends the month's millisecond timestamp with the user's token. setMonth passes the
     * monthStart field itself, so the time fields zeroed here belong to the grid.
     */
    public void loadMonthDates(Calendar monthStart){
        monthStart.setTime(monthStart.getTime());
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        CalanderReq req=new CalanderReq();
        req.setMonth(monthStart.getTime().getTime());
        BaseRequestT<CalanderReq> requestT=new BaseRequestT<>(ProjectConfig.REQUEST_STYLE,req);
        Call call= BaseApiService.getService().getApiImp(Course1V1Api.class).calander(UserInfoHelper.getToken(),requestT);
        final BaseCallBackContext<CourseListByMonthResp,ResponseT<CourseListByMonthResp>> callBack=new BaseCallBackContext<CourseListByMonthResp,ResponseT<CourseListByMonthResp>>(fragment,call){
            @Override
            public void onSucceed(final ResponseT<CourseListByMonthResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                // A missing body only shows a toast. In that case, and when the date list is
                // empty, markedDates keeps its earlier value.
                if(response.getBizData()==null){
                    Toast.makeText(context, Resources.StringRes.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }else if(response.getBizData().getDates()!=null
                        &&response.getBizData().getDates().length>0){
                    long[] dates=response.getBizData().getDates();
                    // Converts milliseconds to seconds in place so the values compare directly
                    // with monthStartSeconds and dayMillis.
                    for(int i=0;i<dates.length;i++){
                        dates[i]/=1000;
                    }
                    markedDates=dates;
                    notifyDataSetChanged();
                }
            }
            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
            }
        };
        // The request runs asynchronously; onSucceed or onCodeError is called when the reply
        // arrives.
        call.enqueue(callBack);
    }


    /**
     * Always 42 cells, whether or not a month has been set.
     */
    @Override
    public int getCount() {
        return cellCount;
    }

    /**
     * Cells are drawn from the month fields by position, so no item object or stable id is
     * provided.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the holder stored in a recycled view's tag, then picks one of three cases by
     * position. With firstDayOffset 3 and a 31-day month, positions 0 and 1 belong to the previous
     * month, positions 2 to 32 show days 1 to 31, and position 33 onward shows 1, 2 and so on of
     * the next month.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(fragment.getContext(), Resources.LayoutRes.plugin_timetable_lib_calendar_gridview_item,null);
            holder=new DayViewHolder(convertView);
        }else{
            holder=(DayViewHolder)convertView.getTag();
        }
        if(daysInMonth<=0){//尚未设置月份
            convertView.setTag(holder);
            return convertView;
        }
        if(position<firstDayOffset-1){//上个月的日期
            // Counts back from the previous month's last day: with an offset of 3 and a 30-day
            // previous month, position 0 shows 29 and position 1 shows 30.
            holder.setDayNumber((""+(prevMonthDays-(firstDayOffset-position-2))));
            holder.dayText.setBackgroundColor(ContextCompat.getColor(fragment.getContext(),Resources.ColorRes.plugin_timetable_lib_not_current_month));
            holder.dayText.setTextColor(ContextCompat.getColor(fragment.getContext(),Resources.ColorRes.plugin_timetable_lib_not_current_month_textcolor));
            holder.dayText.setCurrentMonth(false);
            // Cells outside the month never show the course dot. They are flagged as not in the
            // current month, and the fragment's click handler ignores such cells.
            holder.pointView.setVisibility(View.INVISIBLE);
        }else if(position>=daysInMonth+firstDayOffset-1){//下个月的日期
            holder.setDayNumber((""+(position-daysInMonth-firstDayOffset+2)));
            holder.dayText.setBackgroundColor(ContextCompat.getColor(fragment.getContext(),Resources.ColorRes.plugin_timetable_lib_not_current_month));
            holder.dayText.setTextColor(ContextCompat.getColor(fragment.getContext(),Resources.ColorRes.plugin_timetable_lib_not_current_month_textcolor));
            holder.dayText.setCurrentMonth(false);
            holder.pointView.setVisibility(View.INVISIBLE);
        }else{//当前月的日期
            holder.setDayNumber((""+(position-firstDayOffset+2)));
            holder.dayText.setBackgroundColor(ContextCompat.getColor(fragment.getContext(),Resources.ColorRes.plugin_timetable_lib_white));
            holder.dayText.setTextColor(ContextCompat.getColor(fragment.getContext(),Resources.ColorRes.plugin_timetable_lib_current_month_textcolor));
            holder.dayText.setCurrentMonth(true);
            // Zero-based day index (day 1 gives 0): the number of day lengths past
            // monthStartSeconds at which this day's window starts.
            int currentDayNumber=position-firstDayOffset+1;
            // Also stores the day's marked timestamp on the text view; the fragment's click
            // handler reads it to load that day's courses.
            if(bindMarkedDate(currentDayNumber,holder.dayText)){
                holder.pointView.setVisibility(View.VISIBLE);
            }else {
                holder.pointView.setVisibility(View.INVISIBLE);
            }
            if(isToday(currentDayNumber)){
                holder.dayText.setToday(true);
            }else{
                holder.dayText.setToday(false);
            }
            // The selection is drawn from the controller only while busy; otherwise a cell keeps
            // whatever selected state it already had, and clicks set that state directly.
            if(calendarModel.busy) {
                // getPosition holds a 1-based day of the month and is compared with this cell's
                // day number, but only in today's month and year.
                if (calendarModel.getPosition() == position - firstDayOffset + 2
                        && monthStart.get(Calendar.MONTH) == calendarModel.getToday().get(Calendar.MONTH)
                        && monthStart.get(Calendar.YEAR) == calendarModel.getToday().get(Calendar.YEAR)) {
                    holder.dayText.setSelected(true);
                } else {
                    holder.dayText.setSelected(false);
                }
            }
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Holds the day text and course dot of one cell; it is stored as the cell view's tag so
     * recycled views skip findViewById.
     */
    class DayViewHolder{
        public CalendarTextView dayText;
        public TextView pointView;

        public DayViewHolder(View root){
            this.dayText=(CalendarTextView)root.findViewById(Resources.IdRes.plugin_timetable_lib_date);
            this.pointView=(TextView)root.findViewById(Resources.IdRes.plugin_timetable_lib_point);
        }

        public void setDayNumber(String date){
            dayText.setText(date);
        }
    }
    /**
     * Checks whether any marked timestamp falls in the window from monthStartSeconds + n*86400 up
     * to, but not including, monthStartSeconds + (n+1)*86400; n = 4 covers the fifth day. The date
     * is reset to 0 first so a recycled view never keeps another day's value, and on a match the
     * first matching timestamp is stored.
     */
    private boolean bindMarkedDate(int currentDayInMonth,CalendarTextView calendarTextView){
        calendarTextView.setDate(0l);
        if(markedDates!=null){
            for(long day:markedDates){
                if(day>=monthStartSeconds+currentDayInMonth*dayMillis
                        &&day<monthStartSeconds+(currentDayInMonth+1)*dayMillis){
                    calendarTextView.setDate(day);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Applies the same one-day window test as bindMarkedDate to the controller's current time in
     * seconds.
     */
    private boolean isToday(int currentDayInMonth){
        return calendarModel.getTodaySeconds()>=monthStartSeconds+currentDayInMonth*dayMillis
                &&calendarModel.getTodaySeconds()<monthStartSeconds+(currentDayInMonth+1)*dayMillis;
    }

    public interface ValueCallback{
        public void onValue(Object value);
    }

    /**
     * The timetable fragment registers one of these with the controller to receive the selected
     * day's courses, and passes null on to its list adapter.
     */
    public interface DataListener{
        public void onData(Object data);
    }
}
