/*
 * Chart result for trip distances. The inherited StatsResult keeps the per-period values and
 * totals, and this subclass names the DISTANCE type. On each call it asks UnitService for the
 * distance unit label and for the number format used to write every figure.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.utilities.UnitService;

import java.text.Format;
import java.util.Date;

/** Distances of the trips, in the user's unit (km or mi). */
public class DistanceStatsResult extends StatsResult {

    public DistanceStatsResult(Context context, Date startDate, Date endDate, EnumStatPeriodicity periodicity) {
        super(context, startDate, endDate, periodicity);
    }

    @Override
    public StatTypeData getType() {
        return StatTypeData.DISTANCE;
    }

    @Override
    public String getUnit() {
        return UnitService.getInstance(context).getDistanceUnit();
    }

    @Override
    public Format getValueFormatter() {
        return UnitService.getInstance(context).getNumberFormatOneDec();
    }
}
