/*
 * Plain holder of per-cell state for a calendar grid: the month flag and date are stored exactly
 * as set, with no checks, while setting the today flag also restyles the text, so the bold look
 * and the flag stay in step as long as callers go through setToday.
 */
package cn.teltaren.qfd.timetable.lib.calendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Day cell of the month grid: knows whether it belongs to the shown month, whether it is today
 * (drawn bold) and the epoch seconds of its first lesson, or 0 when the day has none.
 */
public class CalendarTextView extends TextView {

    private boolean currentMonth;
    private boolean today;
    private long date;

    public CalendarTextView(Context context) {
        super(context);
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
        // A null typeface makes TextView use the default face in the given style, so clearing
        // today on a reused cell returns it to normal weight.
        setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
