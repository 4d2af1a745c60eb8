/*
 * Registers the NacW3 alerts formatter for the maintenance MiscAlerts signal when this manager is
 * constructed.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.formatters.FormatterMiscAlertsNACW3;

public class CeaSignalsManagerNacW3 extends CeaSignalsManager {

    public CeaSignalsManagerNacW3(){
        addSignalFormatter("CEA.VehicleData.Maintenance.MiscAlerts", new FormatterMiscAlertsNACW3());
    }
}
