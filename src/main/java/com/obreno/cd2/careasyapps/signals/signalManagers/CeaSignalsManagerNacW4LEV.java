/*
 * Inherits the NacW4 MiscAlerts registration and adds OtherEnergyAutonomy, accepted from 0 to
 * 1677721.4 and returned as an integer after doubling, so "10.6" becomes 21.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterRangeFieldValue;

public class CeaSignalsManagerNacW4LEV extends CeaSignalsManagerNacW4 {

    public CeaSignalsManagerNacW4LEV() {
        addSignalFormatter("CEA.VehicleData.Engine.OtherEnergyAutonomy",
                new FormatterRangeFieldValue(0, 1677721.4, CeaSignalType.INTEGER.getCode(), '.',2));
    }
}
