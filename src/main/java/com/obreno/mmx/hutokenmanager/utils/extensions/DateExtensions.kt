/*
 * Provides date arithmetic where each addX helper passes its Calendar field to add, which works on
 * a Calendar copy and returns a new Date without changing the receiver.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import java.util.Calendar
import java.util.Date

/**
 * Calendar.add carries overflow into larger fields, so adding 90 minutes to 10:45 gives 12:15, and
 * negative amounts subtract.
 */
internal fun Date.add(field: Int, amount: Int) =
    Calendar.getInstance().apply {
        time = this@add
        add(field, amount)
    }.time

internal fun Date.addYears(years: Int) = add(Calendar.YEAR, years)
internal fun Date.addMonths(months: Int) = add(Calendar.MONTH, months)
internal fun Date.addDays(days: Int) = add(Calendar.DAY_OF_MONTH, days)
internal fun Date.addHours(hours: Int) = add(Calendar.HOUR_OF_DAY, hours)
internal fun Date.addMinutes(minutes: Int) = add(Calendar.MINUTE, minutes)
internal fun Date.addSeconds(seconds: Int) = add(Calendar.SECOND, seconds)
