/*
 * Keeps the timetable's shared calendar state and fetches one day's lessons. Month pages read
 * today, the selected date and the selected position from it; the adapter and listeners are
 * injected after construction through the setters. loadCourses sets the selected date and requests
 * that day from local midnight. On success it passes the item list, or null, to the data listener,
 * and with no listener the data is dropped.
 */
package cn.teltaren.qfd.timetable.lib.calendar.state;

import android.widget.GridView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.timetable.lib.calendar.adapter.CalendarGridAdapter;
import cn.teltaren.qfd.timetable.lib.calendar.adapter.FragmentAdapter;
import cn.teltaren.qfd.timetable.lib.calendar.ui.fragment.TimetableFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Call;
import retrofit.Retrofit;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * State of the timetable shared by its month pages: today, the selected day (its day number is the
 * position), and the lessons of the selected day, loaded from the server and handed to the data
 * listener.
 */
public class CalendarController {

    /** Set while today's cell is the selection, so redrawn grids keep it selected. */
    public boolean busy = false;

    private final TimetableFragment fragment;
    private FragmentAdapter fragmentAdapter;
    private FragmentAdapter.OnMonthRefreshListener refreshListener;
    private CalendarGridAdapter.DataListener dataListener;
    /**
     * Captured once when the controller is built; nothing here advances it, so it keeps that
     * instant.
     */
    private final Calendar today = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    private Calendar selectedDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    /**
     * Day of month of the selection, set by resetToCurrentMonth or setPosition; loadCourses leaves
     * it unchanged.
     */
    private int position;

    /** Lessons of one day, the day given as epoch milliseconds. */
    public static class DayReq extends BaseReq {
        /**
         * Epoch milliseconds of local midnight, as loadCourses sets it.
         */
        private long date;

        public void setDate(long date) {
            this.date = date;
        }
    }

    public interface DayApi {
        /**
         * POST with the access token as a query parameter and the wrapped DayReq as the body.
         */
        @POST("rest/course/calanderDay?")
        Call<ResponseT<Course1V1ListResp>> calanderDay(@Query(value = "access_token") String token, @Body BaseRequestT<DayReq> req);
    }

    public CalendarController(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentAdapter(FragmentAdapter fragmentAdapter) {
        this.fragmentAdapter = fragmentAdapter;
    }

    public void setRefreshListener(FragmentAdapter.OnMonthRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setDataListener(CalendarGridAdapter.DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /** Selects today again and lets the title follow. */
    public void resetToCurrentMonth() {
        // A clone, so later edits to the selected date cannot move today.
        selectedDate = (Calendar) today.clone();
        // Example: if today is the 17th, position becomes 17.
        position = today.get(Calendar.DAY_OF_MONTH);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public Calendar getToday() {
        return today;
    }

    public long getTodaySeconds() {
        // Integer division drops the leftover milliseconds; for example, 1500 ms gives 1 s.
        return today.getTimeInMillis() / 1000;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    /** The first day of the month shown at the given pager position. */
    public Calendar getMonthCalendar(int pageOffset) {
        return fragment.getCalendarForPosition(pageOffset);
    }

    /** The grid of the month page on screen. */
    public GridView getCalendarGrid() {
        // Needs setFragmentAdapter first; with no adapter set, this throws a NullPointerException.
        return fragmentAdapter.getCurrentFragment().getGridView();
    }

    /** Loads the lessons of the day holding the given epoch second and hands them to the listener. */
    public void loadCourses(long seconds) {
        // A fresh Calendar rather than an edit, so one returned earlier by getSelectedDate keeps
        // the old day; the selection changes before the request is sent, even if the request then
        // fails.
        selectedDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        selectedDate.setTimeInMillis(seconds * 1000);
        Calendar day = (Calendar) selectedDate.clone();
        // Clearing the time fields gives the start of the day in the default time zone, so every
        // second within one local day produces the same request date.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        DayReq req = new DayReq();
        req.setDate(day.getTimeInMillis());
        Call<ResponseT<Course1V1ListResp>> call = BaseApiService.getService().getApiImp(DayApi.class)
                .calanderDay(UserInfoHelper.getToken(), new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req));
        call.enqueue(new BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>>(fragment, call) {
            @Override
            public void onSucceed(ResponseT<Course1V1ListResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                // A response without bizData is passed on as null rather than skipped.
                notifyDataChanged(response.getBizData() == null ? null : response.getBizData().getItems());
            }
        });
    }

    public void notifyDataChanged(Object data) {
        if (dataListener != null) {
            dataListener.onData(data);
        }
    }
}
