/*
 * Turns millisecond times into display strings in fixed patterns, reading fields in the device's
 * default time zone; only durations are read in GMT. Every pattern goes through a new
 * SimpleDateFormat. Day comparisons go through isSameDay, which compares the year and day of year
 * from Calendar.
 */
package cn.teltaren.android.qtapplib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formatting of times given in milliseconds for lists, course cards and countdowns.
 */
public class DateUtil {

    public static final String HH_mm = "HH:mm";
    public static final String MM_SS = "mm:ss";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday comes first.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(long millis, String pattern) {
        // A new formatter is made per call, since SimpleDateFormat keeps state and is not safe to
        // share between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String convertDate2String(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * Formats a length of time, e.g. 125000 ms with MM_SS gives "02:05".
     */
    public static String covertTimeToFormat(long duration, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // In GMT the epoch falls at midnight, so the value reads as a plain length of time.
        // Negative lengths are clamped to 0 and show as "00:00" with MM_SS.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(Math.max(0, duration)));
    }

    public static long getCurrentTime(Date date) {
        return date.getTime();
    }

    /** e.g. "20170305142501". */
    public static String getYYmmddhhmmss(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
    }

    /** e.g. "2017-03-05 14:25". */
    public static String getDateForHomework(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** e.g. "2017-03-05". */
    public static String getMillisecondFormatDate1(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** e.g. "2017-03-05 14:25:01". */
    public static String getMillisecondFormatDateTo24(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A lesson on one day, e.g. "2017-03-05 14:00-15:00".
     */
    public static String ConvertTimeForCourse(long start, long end) {
        // When both ends fall on one day, only the start shows a date; otherwise the end gets its
        // own, e.g. "2017-03-05 23:00-2017-03-06 01:00".
        if (isSameDay(start, end)) {
            return format(start, "yyyy-MM-dd HH:mm") + "-" + format(end, HH_mm);
        }
        return format(start, "yyyy-MM-dd HH:mm") + "-" + format(end, "yyyy-MM-dd HH:mm");
    }

    /**
     * A lesson on a course card, e.g. "03月05日 周日 14:00-15:00".
     */
    public static String ConvertTimeForCourse4(long start, long end) {
        // Only the start's date and weekday are shown, so the end contributes its time of day
        // alone.
        return format(start, "MM月dd日") + " " + weekDay(start) + " " + format(start, HH_mm) + "-" + format(end, HH_mm);
    }

    /**
     * The span of a series course, e.g. "03月05日-04月20日".
     */
    public static String ConvertTimeForSeriesCourse(long start, long end) {
        return format(start, "MM月dd日") + "-" + format(end, "MM月dd日");
    }

    /**
     * A series course that has begun, e.g. "已开课 03月05日-04月20日".
     */
    public static String ConvertTimeForSeriesCourseStarted(long start, long end) {
        return "已开课 " + ConvertTimeForSeriesCourse(start, end);
    }

    /**
     * Time of a message: "14:25" today, "昨天" yesterday, "03-05" this year, else "2016-03-05"; the detail
     * form adds the time of day to the last three.
     */
    public static String getModularizationDateForMsgNotice(long millis, boolean detail) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // The time of day is prepared up front but appended only in the yesterday, this-year and
        // other-year branches; today already shows just the time.
        String time = detail ? " " + format(millis, HH_mm) : "";
        // Today is checked before yesterday and the year, so a time earlier today never gets a
        // date.
        if (isSameDay(now.getTimeInMillis(), millis)) {
            return format(millis, HH_mm);
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add crosses month and year borders, so on January 1 this matches December 31 of
        // the year before. That case is caught here, before the year comparison would give a full
        // date.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(yesterday.getTimeInMillis(), millis)) {
            return "昨天" + time;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(millis, "MM-dd") + time;
        }
        return format(millis, "yyyy-MM-dd") + time;
    }

    public static boolean isInToday(long millis) {
        return isSameDay(System.currentTimeMillis(), millis);
    }

    /**
     * Whether two times, given as millisecond strings, fall on the same day; false when either is not a number.
     */
    public static boolean isOneDay(String millis1, String millis2) {
        try {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so both give false.
            return isSameDay(Long.parseLong(millis1), Long.parseLong(millis2));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Both the year and the day of year must match; day of year alone would treat the same
        // date in different years as one day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static String weekDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Monday gives 2 and WEEK_DAYS[1],
        // "周一".
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
