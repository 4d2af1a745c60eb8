/*
 * Declares via @NAME which head unit key, engine.fuelLevel, and which CEA name this signal uses;
 * the constructor only forwards its arguments to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.engine;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Engine.FuelLevel: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "engine.fuelLevel", name = "CEA.Engine.FuelLevel")
public class EngineFuelLevel extends CeaApi {

    public EngineFuelLevel(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Overrides the parse step so that CeaApi's integer helper reads the head unit's map and
        // returns the result map.
        return parseResultIviToInt(mapFromHU);
    }
}
