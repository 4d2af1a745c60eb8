/*
 * Builds a TripGroup for one day and sets its display name from how that date relates to the
 * current day.
 */
package com.base.domain.entities

import android.content.Context
import android.text.format.DateUtils
import com.base.utils.isYesterday
import com.peldeto.mym.R
import java.util.Date

/**
 * Trip group for a single day, named "Today", "Yesterday" or by its formatted date.
 */
class DayGroup(context: Context, date: Date) : TripGroup(date) {
    init {
        var dayString: String
        // Today is checked before yesterday; any other date gets a locale-formatted string with
        // weekday, date and abbreviated month.
        when {
            DateUtils.isToday(date.time) -> dayString = context.getString(R.string.Common_Today)
            date.isYesterday() -> dayString = context.getString(R.string.Common_Yesterday)
            else -> dayString = DateUtils.formatDateTime(
                context, date.time,
                DateUtils.FORMAT_SHOW_DATE or
                    DateUtils.FORMAT_SHOW_WEEKDAY or
                    DateUtils.FORMAT_ABBREV_MONTH
            )
        }
        // Sets the inherited name after the superclass constructor has run with the same date.
        name = dayString
    }
}
