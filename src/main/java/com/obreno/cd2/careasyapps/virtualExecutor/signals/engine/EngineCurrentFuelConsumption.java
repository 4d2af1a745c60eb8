/*
 * Links the head unit key engine.currentFuelConsumption to its CEA signal via @NAME; this class
 * adds no fields, and its constructor hands all three arguments unchanged to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.engine;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Engine.CurrentFuelConsumption: a number value, read from a Harman head unit's text.
 */
@NAME(iviName = "engine.currentFuelConsumption", name = "CEA.Engine.CurrentFuelConsumption")
public class EngineCurrentFuelConsumption extends CeaApi {

    public EngineCurrentFuelConsumption(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Parsing is delegated to CeaApi's double helper rather than the integer one, and the
        // helper's result map is returned as is.
        return parseResultIviToDouble(mapFromHU);
    }
}
