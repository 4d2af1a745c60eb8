/*
 * Names a day group of trips: "Today", "Yesterday", or else the weekday with the date and an
 * abbreviated month.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.text.format.DateUtils;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;

import java.util.Date;

/**
 * Day category group for trips
 */
class DayGroup extends TripGroup {

    public DayGroup(Context ctx, Date date) {
        super(date);
        String name;
        // Today is checked before yesterday, and any other date falls through to the formatted
        // weekday and date.
        if (DateUtils.isToday(date.getTime())) {
            name = ctx.getString(R.string.Common_Today);
        }
        else if (CalendarUtils.getInstance().isYesterday(date)) {
            name = ctx.getString(R.string.Common_Yesterday);
        }
        else {
            name = DateUtils.formatDateTime(ctx, date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }
        this.name = name;
    }

}
