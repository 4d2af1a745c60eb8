/*
 * Chart result for driving time, whose values stay in hours as floats. The subclass turns them
 * into text itself instead of asking UnitService, so the unit comes back empty and the formatter
 * writes the h.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/** Driving time of the trips, given in hours and written as hours and minutes, e.g. 1.5 as "1h30". */
public class DurationStatsResult extends StatsResult {

    private static final Format HOURS_MINUTES = new Format() {
        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            // Hours become rounded whole minutes, then split: 2.26 gives 135.6, rounded to 136,
            // written as 2h16; %02d keeps the minutes on two digits, so 5 shows as 05.
            long minutes = Math.round(((Number) obj).doubleValue() * 60);
            return toAppendTo.append(String.format(Locale.getDefault(), "%dh%02d", minutes / 60, minutes % 60));
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }
    };

    public DurationStatsResult(Context context, Date startDate, Date endDate, EnumStatPeriodicity periodicity) {
        super(context, startDate, endDate, periodicity);
    }

    @Override
    public StatTypeData getType() {
        return StatTypeData.DURATION;
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public Format getValueFormatter() {
        return HOURS_MINUTES;
    }
}
