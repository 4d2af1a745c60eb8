/*
 * Ties HVAC.temperature on the head unit to a CEA name via @NAME; the class adds nothing to CeaApi
 * except choosing the double parser.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.HVAC.Temperature: a number value, read from a Harman head unit's text.
 */
@NAME(iviName = "HVAC.temperature", name = "CEA.HVAC.Temperature")
public class HVACTemperature extends CeaApi {

    public HVACTemperature(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // The head unit's map goes to CeaApi's double helper, and the map it returns becomes this
        // signal's result.
        return parseResultIviToDouble(mapFromHU);
    }
}
