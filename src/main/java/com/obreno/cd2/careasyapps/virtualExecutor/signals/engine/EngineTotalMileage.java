/*
 * Binds the head unit key engine.totalMileage to a CEA name outside the Engine group via @NAME;
 * the constructor only forwards its three arguments to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.engine;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.VehicleData.Mileage.Total: a number value, read from a Harman head unit's text.
 */
@NAME(iviName = "engine.totalMileage", name = "CEA.VehicleData.Mileage.Total")
public class EngineTotalMileage extends CeaApi {

    public EngineTotalMileage(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Parsing goes to CeaApi's double helper, and the map that helper produces is returned
        // directly to the caller.
        return parseResultIviToDouble(mapFromHU);
    }
}
