package com.peldeto.sms.receiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date formatting helpers for the sms screen.
 */

public final class DateHelper {

    /** private constructor. */
    private DateHelper() { }

    /**
     * Transformation of a date into string for sms screen.
     * @param date date to be converted
     * @return date as string - can be "dd MMMM yyyy" or "MMMM yyyy" or "yyyy"
     */
    public static String toString(Date date){
        String res = null;
        if (date != null) {
            // The date's fields are read in the default time zone and calendar.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // A field left at zero in all three is treated as no date, and the method returns
            // null.
            if (year != 0 || month != 0 || day != 0) {
                // generate date
                GregorianCalendar calendar = new GregorianCalendar(year, month, day);
                Date newDate = new Date(calendar.getTimeInMillis());

                // generate string
                if (day > 0) {
                    // French month names, for example 5 March 2021 gives "05 mars 2021".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE);
                    res = sdf.format(newDate);
                } else if (month > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.FRANCE);
                    res = sdf.format(newDate);
                } else {
                    res = year + "";
                }
            }
        }
        return res;
    }

    /**
     * Generate string for date used by android to write in sms screen.
     * @param date date to be converted
     * @return date as string
     */
    public static String getSmsDayFormat(Date date) {
        String res = null;
        if (date == null) {
            res = null;
        }
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE);
            res = sdf.format(date);
        }
        return res;
    }

    /**
     * Generate string for time used by android to write in sms screen.
     * @param date date to be converted
     * @return time as string
     */
    public static String getSmsHourFormat(Date date) {
        String res = null;
        if (date == null) {
            res = null;
        }
        else {
            // 24-hour clock, for example 14:07.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            res = sdf.format(date);
        }
        return res;
    }
}
