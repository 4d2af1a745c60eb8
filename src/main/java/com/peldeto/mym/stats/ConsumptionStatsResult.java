/*
 * Chart result for average consumption. StatsResult holds the figures. This subclass fixes their
 * stat type, reads the unit label from UnitService on each call, and supplies the format that the
 * inherited getFormatted methods apply.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.utilities.UnitService;

import java.text.Format;
import java.util.Date;

/** Average fuel consumption of the trips, in the user's unit (l/100km, mpg...). */
public class ConsumptionStatsResult extends StatsResult {

    public ConsumptionStatsResult(Context context, Date startDate, Date endDate, EnumStatPeriodicity periodicity) {
        super(context, startDate, endDate, periodicity);
    }

    @Override
    public StatTypeData getType() {
        return StatTypeData.AVERAGE_CONSUMPTION;
    }

    @Override
    public String getUnit() {
        return UnitService.getInstance(context).getAverageConsumptionUnit();
    }

    @Override
    public Format getValueFormatter() {
        return UnitService.getInstance(context).getNumberFormatOneDec();
    }
}
