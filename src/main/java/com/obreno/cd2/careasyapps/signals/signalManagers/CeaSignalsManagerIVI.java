/*
 * Registers TripFuelConsumption with a range formatter that accepts values from 0 to 1677721000.4
 * and returns them as truncated, unscaled integers.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterRangeFieldValue;

public class CeaSignalsManagerIVI extends CeaSignalsManager {

    public CeaSignalsManagerIVI() {
        addSignalFormatter("CEA.SmartApps.TripFuelConsumption", new FormatterRangeFieldValue(0, 1677721000.4, CeaSignalType.INTEGER.getCode(), '.', 1));
    }

}
