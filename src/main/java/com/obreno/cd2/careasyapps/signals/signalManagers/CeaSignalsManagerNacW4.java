/*
 * Registers the NacW4 alerts formatter for the maintenance MiscAlerts signal when this manager is
 * constructed.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.formatters.FormatterMiscAlertsNACW4;

public class CeaSignalsManagerNacW4 extends CeaSignalsManager {

    public CeaSignalsManagerNacW4() {
        addSignalFormatter("CEA.VehicleData.Maintenance.MiscAlerts", new FormatterMiscAlertsNACW4());
    }
}
