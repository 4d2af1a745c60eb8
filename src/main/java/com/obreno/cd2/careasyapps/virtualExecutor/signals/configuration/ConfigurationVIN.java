/*
 * Pairs CEA.Configuration.VIN with the head-unit name configuration.VIN through @NAME. It has no
 * parseResult override, so results from the head unit go through whatever CeaApi does by default.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

/**
 * CEA.Configuration.VIN
 */

@NAME(iviName = "configuration.VIN", name = "CEA.Configuration.VIN")
public class ConfigurationVIN extends CeaApi {

    private static final String TAG = ConfigurationVIN.class.getSimpleName();


    /**
     * Forwards all three arguments to CeaApi and adds no state of its own.
     */
    public ConfigurationVIN(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }


}
