/*
 * Chart result for fuel spending. StatsResult stores the per-period amounts, and this subclass
 * supplies the FUEL_COST type plus the price unit and currency format, both fetched from
 * UnitService anew on every call.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.utilities.UnitService;

import java.text.Format;
import java.util.Date;

/** Fuel spent on the trips, in the user's currency. */
public class FuelCostStatsResult extends StatsResult {

    public FuelCostStatsResult(Context context, Date startDate, Date endDate, EnumStatPeriodicity periodicity) {
        super(context, startDate, endDate, periodicity);
    }

    @Override
    public StatTypeData getType() {
        return StatTypeData.FUEL_COST;
    }

    @Override
    public String getUnit() {
        return UnitService.getInstance(context).getPriceUnit();
    }

    @Override
    public Format getValueFormatter() {
        return UnitService.getInstance(context).getCurrencyFormat();
    }
}
