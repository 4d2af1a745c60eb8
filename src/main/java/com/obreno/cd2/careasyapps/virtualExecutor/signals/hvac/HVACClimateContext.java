package com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

/**
 * CEA.HVAC.ClimateContext: the value is passed on as the head unit gives it.
 */
@NAME(iviName = "HVAC.climateContext", name = "CEA.HVAC.ClimateContext")
public class HVACClimateContext extends CeaApi {

    public HVACClimateContext(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }
}
