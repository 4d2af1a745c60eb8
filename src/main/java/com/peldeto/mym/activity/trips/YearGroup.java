/*
 * Trip group whose name is the year of the given date, as given by CalendarUtils.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;

import com.peldeto.mym.utilities.CalendarUtils;

import java.util.Date;

class YearGroup extends TripGroup {
    public YearGroup(Context context, Date d) {
        super(d);
        this.name = String.valueOf(CalendarUtils.getInstance().getYear(d));
    }
}
