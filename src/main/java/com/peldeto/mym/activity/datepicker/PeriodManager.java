/*
 * Stores a chosen date range in the default SharedPreferences as two epoch-millisecond longs and
 * reads it back for the range picker and as display text. A single process-wide instance holds the
 * application context, and save and remove write through commit. A missing key reads as null, so
 * callers get both dates or neither from getInitialSelectedDates. getSavedPeriodString formats one
 * date when start and end fall on the same day, and "start - end" otherwise.
 */
package com.peldeto.mym.activity.datepicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.base.utils.CalendarUtilsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeriodManager {

    private static String START_DATE_KEY = "START_DATE_KEY";
    private static String END_DATE_KEY = "END_DATE_KEY";
    private static PeriodManager periodManager;
    private Context context;

    private PeriodManager(Context context) {
        // Keeping the application context rather than the passed one stops the singleton from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's application context is kept for the life of the process; later contexts
     * are ignored.
     */
    public static PeriodManager getInstance(Context context) {
        if (periodManager == null) {
            periodManager = new PeriodManager(context);
        }
        return periodManager;
    }

    /**
     * The list is [start, end] only when both are stored; with only a start saved, the result is
     * an empty list.
     */
    public List<Date> getInitialSelectedDates() {
        Date start = getDateFromPref(START_DATE_KEY);
        Date end = getDateFromPref(END_DATE_KEY);
        List<Date> dates = new ArrayList<>();
        if (start != null && end != null) {
            dates.add(start);
            dates.add(end);
        }
        return dates;
    }

    private void removeDateInPref(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.remove(key );
        // commit writes synchronously, so a read straight after removal already sees the key gone.
        prefsEditor.commit();
    }
    public void removeStartDate() {
        removeDateInPref(START_DATE_KEY);
    }

    public void removeEndDate(){
        removeDateInPref(END_DATE_KEY);
    }

    public void saveStartDate(Date date) {
        saveDateInPref(START_DATE_KEY, date);
    }

    public void saveEndDate(Date date) {
        saveDateInPref(END_DATE_KEY, date);
    }

    private void saveDateInPref(String key, Date date) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The date must be non-null; only its millisecond value is stored.
        prefsEditor.putLong(key, date.getTime());
        prefsEditor.commit();
    }

    public Date getStartDate() {
        return getDateFromPref(START_DATE_KEY);
    }

    public Date getEndDate() {
        return getDateFromPref(END_DATE_KEY);
    }

    private Date getDateFromPref(String key) {
        long savedDate = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(key, 0);
        // 0 is the default for a missing key, so a stored value of exactly 0 also reads back as
        // null.
        if(savedDate == 0){
            return null;
        }
        return new Date(savedDate);
    }

    private String formatDate(Date date) {
        // Numeric date with the year, in the device locale's format.
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    private String formatPeriod(Date start, Date end) {
        // The same-day test comes first, so a one-day range saved as start equal to end shows a
        // single date; otherwise, if either end is null, the text is empty.
        if(CalendarUtilsKt.isSameDay(start, end)){
            return formatDate(start);
        }else{
            if(start == null || end == null){
                return "";
            }
            return formatDate(start) + " - " + formatDate(end);
        }
    }

    public String getSavedPeriodString() {
        return formatPeriod(getStartDate(), getEndDate());
    }
}
