package com.base.utils

import android.content.Context
import androidx.core.util.Pair
import com.peldeto.mym.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date helpers of the trips filters, statistics, maintenance timeline and alerts. Periods are
 * pairs of the first millisecond of their first day and the last millisecond of their last day.
 */

private const val DAYS_IN_MONTH = 30L
private const val FORMAT_24_HOURS = "HH:mm"
private const val FORMAT_12_HOURS = "hh:mm a"

/** Whole days from [startDate] to [endDate] (negative when the end is earlier); 0 if one is missing. */
fun getDifferenceDays(startDate: Date?, endDate: Date?): Long {
    if (startDate == null || endDate == null) return 0
    return TimeUnit.MILLISECONDS.toDays(endDate.time - startDate.time)
}

fun getYear(date: Date): Int = calendarOf(date).get(Calendar.YEAR)

fun getDayOfMonth(date: Date): String = calendarOf(date).get(Calendar.DAY_OF_MONTH).toString()

fun isSameYear(date1: Date, date2: Date): Boolean = isSame(date1, date2, Calendar.YEAR)

fun isSameMonth(date1: Date, date2: Date): Boolean = isSame(date1, date2, Calendar.YEAR, Calendar.MONTH)

fun isSameDay(date1: Date, date2: Date): Boolean = isSame(date1, date2, Calendar.YEAR, Calendar.DAY_OF_YEAR)

fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean = isSameDay(cal1.time, cal2.time)

fun isSameHour(date1: Date, date2: Date): Boolean =
    isSame(date1, date2, Calendar.YEAR, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY)

fun Date.isYesterday(): Boolean {
    val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    return isSameDay(this, yesterday.time)
}

fun resetToMidnight(calendar: Calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
}

fun resetToBeforeMidnight(calendar: Calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 23)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    calendar.set(Calendar.MILLISECOND, 999)
}

/** From midnight [days] days ago to the end of today; 0 gives today. */
fun getRangeDates(days: Int): Pair<Date, Date> {
    val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }
    return dayRange(start, Calendar.getInstance())
}

fun getCurrentWeek(): Pair<Date, Date> = getOtherWeek(Calendar.getInstance(), 0)

fun getCurrentMonth(): Pair<Date, Date> = getOtherMonth(Calendar.getInstance(), 0)

fun getCurrentYear(): Pair<Date, Date> = getOtherYear(Calendar.getInstance(), 0)

/** The day of [calendar] moved by [shift] days; [calendar] itself is not changed. */
fun getOtherDay(calendar: Calendar, shift: Int): Pair<Date, Date> {
    val day = (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, shift) }
    return dayRange(day, day)
}

/** The week (from the locale's first day) of [calendar] moved by [shift] weeks. */
fun getOtherWeek(calendar: Calendar, shift: Int): Pair<Date, Date> {
    val start = (calendar.clone() as Calendar).apply {
        add(Calendar.WEEK_OF_YEAR, shift)
        add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
    }
    val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 6) }
    return dayRange(start, end)
}

/** The month of [calendar] moved by [shift] months. */
fun getOtherMonth(calendar: Calendar, shift: Int): Pair<Date, Date> {
    val start = (calendar.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, shift)
    }
    val end = (start.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
    return dayRange(start, end)
}

/** The year of [calendar] moved by [shift] years. */
fun getOtherYear(calendar: Calendar, shift: Int): Pair<Date, Date> {
    val start = (calendar.clone() as Calendar).apply {
        set(Calendar.DAY_OF_YEAR, 1)
        add(Calendar.YEAR, shift)
    }
    val end = (start.clone() as Calendar).apply { set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR)) }
    return dayRange(start, end)
}

/** Splits a duration in milliseconds into 30-day months, days, hours, minutes and seconds. */
fun getMonthsDaysHoursMinutesSeconds(millis: Long): TimeElapsed {
    val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis)
    val totalDays = TimeUnit.SECONDS.toDays(totalSeconds)
    return TimeElapsed(
        months = totalDays / DAYS_IN_MONTH,
        days = totalDays % DAYS_IN_MONTH,
        hours = TimeUnit.SECONDS.toHours(totalSeconds) % 24,
        minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60,
        seconds = totalSeconds % 60
    )
}

/** The same split as an array: [months, days, hours, minutes, seconds]. */
fun getMonthsDaysHoursMinutesSecondsLegacy(millis: Long): Array<Long> =
    getMonthsDaysHoursMinutesSeconds(millis).run { arrayOf(months, days, hours, minutes, seconds) }

/** Formats a duration in seconds with [format] applied to its hours and minutes, e.g. "%02d:%02d". */
fun Long.formatElapsedTime(format: String): String =
    String.format(Locale.getDefault(), format, TimeUnit.SECONDS.toHours(this), TimeUnit.SECONDS.toMinutes(this) % 60)

/** "19:05" becomes "07:05 PM"; text that is not a 24-hour time is returned as it is. */
fun String.get12HoursFormat(): String = convertTime(this, FORMAT_24_HOURS, FORMAT_12_HOURS)

/** "07:05 PM" becomes "19:05"; text that is not a 12-hour time is returned as it is. */
fun get24HoursFormat(time: String): String = convertTime(time, FORMAT_12_HOURS, FORMAT_24_HOURS)

/** Hours of a "HH:mm" time. */
fun getHours(time: String): Int = time.split(":")[0].trim().toInt()

/** Minutes of a "HH:mm" time. */
fun getMinutes(time: String): Int = time.split(":")[1].trim().take(2).toInt()

/**
 * True while now lies between the maintenance window's start and end labels (given as
 * [CalendarUtilsKeys.DATE_FORMAT_REQUIRED], or as [CalendarUtilsKeys.DATE_FORMAT_EXISTING] in UTC);
 * false when a label is missing or cannot be read.
 */
fun maintenanceDisplayStatus(startDate: String?, endDate: String?): Boolean {
    val start = parseMaintenanceDate(startDate) ?: return false
    val end = parseMaintenanceDate(endDate) ?: return false
    val now = Date()
    return !now.before(start) && !now.after(end)
}

/**
 * Time since [createdTime] (seconds since the epoch) in its largest unit, e.g. "2 days" or "5 min";
 * null without a time.
 */
fun getElapsedTime(context: Context, createdTime: Int?): String? {
    if (createdTime == null) return null
    val elapsed = getMonthsDaysHoursMinutesSeconds(System.currentTimeMillis() - createdTime * 1000L)
    val years = elapsed.months / 12
    return when {
        years > 0 -> plural(context, years, R.string.Common_Time_Year_Long, R.string.Common_Time_Year_Long_Plural)
        elapsed.months > 0 -> plural(context, elapsed.months, R.string.Common_Time_Month_Long, R.string.Common_Time_Month_Long_Plural)
        elapsed.days > 0 -> plural(context, elapsed.days, R.string.Common_Time_Day_Long, R.string.Common_Time_Day_Long_Plural)
        elapsed.hours > 0 -> "${elapsed.hours} ${context.getString(R.string.Common_Time_Hour_Short)}"
        else -> "${elapsed.minutes} ${context.getString(R.string.Common_Time_Minute_Short)}"
    }
}

private fun plural(context: Context, count: Long, singular: Int, plural: Int): String =
    "$count ${context.getString(if (count > 1) plural else singular)}"

private fun parseMaintenanceDate(date: String?): Date? {
    if (date.isNullOrEmpty()) return null
    return try {
        SimpleDateFormat(CalendarUtilsKeys.DATE_FORMAT_REQUIRED, Locale.getDefault()).apply { isLenient = false }.parse(date)
    } catch (e: ParseException) {
        try {
            SimpleDateFormat(CalendarUtilsKeys.DATE_FORMAT_EXISTING, Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(date)
        } catch (e: ParseException) {
            null
        }
    }
}

private fun convertTime(time: String, from: String, to: String): String = try {
    val parsed = SimpleDateFormat(from, Locale.getDefault()).apply { isLenient = false }.parse(time)
    if (parsed == null) time else SimpleDateFormat(to, Locale.getDefault()).format(parsed)
} catch (e: ParseException) {
    time
}

private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply { time = date }

private fun isSame(date1: Date, date2: Date, vararg fields: Int): Boolean {
    val cal1 = calendarOf(date1)
    val cal2 = calendarOf(date2)
    return fields.all { cal1.get(it) == cal2.get(it) }
}

private fun dayRange(first: Calendar, last: Calendar): Pair<Date, Date> {
    val start = (first.clone() as Calendar).also { resetToMidnight(it) }
    val end = (last.clone() as Calendar).also { resetToBeforeMidnight(it) }
    return Pair(start.time, end.time)
}
