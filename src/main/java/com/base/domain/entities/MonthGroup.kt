/*
 * A TripGroup labelled with the month and year of its date, formatted by DateUtils for the
 * context.
 */
package com.base.domain.entities

import android.content.Context
import android.text.format.DateUtils

import java.util.Date

class MonthGroup(context: Context, date: Date) : TripGroup(date) {
    init {
        // FORMAT_NO_MONTH_DAY drops the day, so all dates in one month give the same name.
        name = DateUtils.formatDateTime(
            context, date.time, DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_SHOW_YEAR
        )
    }
}
