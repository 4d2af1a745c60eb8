package com.peldeto.mym.utilities;

import com.base.utils.CalendarUtilsKt;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the trips, statistics and maintenance screens; the rules are those of
 * {@link CalendarUtilsKt}.
 */
public final class CalendarUtils {

    private static final CalendarUtils INSTANCE = new CalendarUtils();

    private CalendarUtils() {
    }

    public static CalendarUtils getInstance() {
        return INSTANCE;
    }

    /** Whole days from startDate to endDate; 0 if one is missing. */
    public static long getDifferenceDays(Date startDate, Date endDate) {
        return CalendarUtilsKt.getDifferenceDays(startDate, endDate);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return CalendarUtilsKt.isSameDay(cal1, cal2);
    }

    /** A duration in seconds, its hours and minutes written with format, e.g. "%02d,%02d". */
    public static String formatElaspedTime(long seconds, String format) {
        return CalendarUtilsKt.formatElapsedTime(seconds, format);
    }

    public boolean isSameDay(Date date1, Date date2) {
        return CalendarUtilsKt.isSameDay(date1, date2);
    }

    public boolean isSameMonth(Date date1, Date date2) {
        return CalendarUtilsKt.isSameMonth(date1, date2);
    }

    public boolean isSameYear(Date date1, Date date2) {
        return CalendarUtilsKt.isSameYear(date1, date2);
    }

    public boolean isYesterday(Date date) {
        return CalendarUtilsKt.isYesterday(date);
    }

    public int getYear(Date date) {
        return CalendarUtilsKt.getYear(date);
    }

    /** A duration in milliseconds split into [months of 30 days, days, hours, minutes, seconds]. */
    public long[] getMonthsDaysHoursMinutesSeconds(long millis) {
        Long[] values = CalendarUtilsKt.getMonthsDaysHoursMinutesSecondsLegacy(millis);
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = values[i];
        return result;
    }
}
