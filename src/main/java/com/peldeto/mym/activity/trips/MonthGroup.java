/*
 * Names a month group of trips by the month and year of its date, with the day of the month left
 * out.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Month category group for trips
 */
class MonthGroup extends TripGroup {

    public MonthGroup(Context ctx, Date date) {
        super(date);
        String name;
        name = DateUtils.formatDateTime(ctx, date.getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        this.name = name;
    }

}
