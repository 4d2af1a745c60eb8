/*
 * Tests reach the top-level Kotlin functions of CalendarUtilsKt from Java. Period builders shift a
 * calendar by whole months, years, weeks or days and return a Pair of the first and last instant.
 * The other functions cover day differences, same-period checks, the split of durations into
 * 30-day months, 12/24-hour conversion and the maintenance window check. Expected dates are built
 * with GregorianCalendar in the default time zone, and the yesterday and maintenance checks are
 * built from the real clock.
 */
package com.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

/** Periods and durations that the trips filters, statistics and maintenance screens rest on. */
public class CalendarUtilsTest {

    /**
     * Builds a local date at the given hour and at minute 30. Months are zero-based, so
     * Calendar.MARCH is 2.
     */
    private static Calendar day(int year, int month, int dayOfMonth, int hour) {
        return new GregorianCalendar(year, month, dayOfMonth, hour, 30);
    }

    @Test
    public void shiftedPeriodsCoverWholeDaysFromFirstToLast() {
        Calendar march15 = day(2024, Calendar.MARCH, 15, 14);

        // An offset of -1 moves March 2024 back to February, and the pair starts at midnight on
        // the 1st.
        Pair<Date, Date> february = CalendarUtilsKt.getOtherMonth(march15, -1);
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 1).getTime(), february.first);
        // 2024 is a leap year, so the period ends on February 29 at 23:59:59.999.
        Calendar endOfFebruary = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 23, 59, 59);
        endOfFebruary.set(Calendar.MILLISECOND, 999);
        assertEquals(endOfFebruary.getTime(), february.second);

        Pair<Date, Date> lastYear = CalendarUtilsKt.getOtherYear(march15, -1);
        assertEquals(new GregorianCalendar(2023, Calendar.JANUARY, 1).getTime(), lastYear.first);
        // Only the year and the day of the end instant are checked, not its time of day.
        assertEquals(2023, CalendarUtilsKt.getYear(lastYear.second));
        assertTrue(CalendarUtilsKt.isSameDay(lastYear.second, new GregorianCalendar(2023, Calendar.DECEMBER, 31).getTime()));

        // Offset 0 gives the week that holds March 15. Its first and last days are 6 whole days
        // apart and enclose the 14:30 instant.
        Pair<Date, Date> week = CalendarUtilsKt.getOtherWeek(march15, 0);
        assertEquals(6, CalendarUtilsKt.getDifferenceDays(week.first, week.second));
        assertFalse(week.first.after(march15.getTime()));
        assertFalse(week.second.before(march15.getTime()));

        Pair<Date, Date> yesterday = CalendarUtilsKt.getOtherDay(march15, -1);
        assertTrue(CalendarUtilsKt.isSameDay(yesterday.first, yesterday.second));
        // getDayOfMonth returns text, and the day before the 15th gives "14".
        assertEquals("14", CalendarUtilsKt.getDayOfMonth(yesterday.first));
        // the calendar handed in is left as it was
        assertEquals(15, march15.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void differencesAndSameness() {
        Date start = day(2024, Calendar.JANUARY, 1, 10).getTime();
        Date end = day(2024, Calendar.FEBRUARY, 1, 10).getTime();
        // January has 31 days, so 10:00 on January 1 to 10:00 on February 1 gives 31. Swapping the
        // dates gives -31, and a null end gives 0.
        assertEquals(31, CalendarUtilsKt.getDifferenceDays(start, end));
        assertEquals(-31, CalendarUtilsKt.getDifferenceDays(end, start));
        assertEquals(0, CalendarUtilsKt.getDifferenceDays(start, null));

        assertTrue(CalendarUtilsKt.isSameYear(start, end));
        assertFalse(CalendarUtilsKt.isSameMonth(start, end));
        // 10:30 and 11:30 on the same day differ in hour.
        assertFalse(CalendarUtilsKt.isSameHour(start, day(2024, Calendar.JANUARY, 1, 11).getTime()));
        // Built from the real clock, so this check always runs against today.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(CalendarUtilsKt.isYesterday(yesterday.getTime()));
        assertFalse(CalendarUtilsKt.isYesterday(new Date()));
    }

    @Test
    public void durationsSplitIntoThirtyDayMonths() {
        // The duration is 40 days, 5 hours, 7 minutes and 9 seconds. With 30-day months, 40 days
        // split into 1 month and 10 days, giving TimeElapsed(1, 10, 5, 7, 9).
        long millis = ((40L * 24 + 5) * 3600 + 7 * 60 + 9) * 1000;
        TimeElapsed elapsed = CalendarUtilsKt.getMonthsDaysHoursMinutesSeconds(millis);
        assertEquals(new TimeElapsed(1, 10, 5, 7, 9), elapsed);
        // The legacy form returns an array that holds the days at index 1.
        Long[] legacy = CalendarUtilsKt.getMonthsDaysHoursMinutesSecondsLegacy(millis);
        assertEquals(Long.valueOf(10), legacy[1]);
        // a trip length is in seconds
        assertEquals("02:05", CalendarUtilsKt.formatElapsedTime(2 * 3600 + 5 * 60 + 59, "%02d:%02d"));
    }

    @Test
    public void timesConvertBetweenTwelveAndTwentyFourHours() {
        // The default locale is switched to US so the marker reads "PM". The finally block
        // restores the old locale for the tests that run later.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // 19:05 is 7:05 in the afternoon, written with a zero-padded hour.
            assertEquals("07:05 PM", CalendarUtilsKt.get12HoursFormat("19:05"));
            assertEquals("19:05", CalendarUtilsKt.get24HoursFormat("07:05 PM"));
            // the picker's default "00:00" is no 12-hour time: it stays as it is
            assertEquals("00:00", CalendarUtilsKt.get24HoursFormat("00:00"));
            // getHours and getMinutes split "HH:mm" text into numbers.
            assertEquals(19, CalendarUtilsKt.getHours("19:05"));
            assertEquals(5, CalendarUtilsKt.getMinutes("19:05"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void maintenanceWindowIsShownOnlyWhileNowIsInside() {
        // Dates are written in the same pattern the check parses, taken from the real clock one
        // hour apart.
        SimpleDateFormat format = new SimpleDateFormat(CalendarUtilsKeys.DATE_FORMAT_REQUIRED, Locale.getDefault());
        long hour = 3600_000L;
        String before = format.format(new Date(System.currentTimeMillis() - hour));
        String after = format.format(new Date(System.currentTimeMillis() + hour));
        String later = format.format(new Date(System.currentTimeMillis() + 2 * hour));
        // Now lies between a start one hour ago and an end one hour ahead, so the window is shown.
        // A window wholly in the future is not shown, and a null or unparsable start gives false.
        assertTrue(CalendarUtilsKt.maintenanceDisplayStatus(before, after));
        assertFalse(CalendarUtilsKt.maintenanceDisplayStatus(after, later));
        assertFalse(CalendarUtilsKt.maintenanceDisplayStatus(null, after));
        assertFalse(CalendarUtilsKt.maintenanceDisplayStatus("not a date", after));
        // A start written with an explicit offset and long past is also accepted, as long as the
        // end is still ahead.
        assertTrue(CalendarUtilsKt.maintenanceDisplayStatus("2000-01-01T00:00:00+00:00", after));
    }
}
