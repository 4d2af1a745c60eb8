/*
 * Declares through @NAME that the head unit key HVAC.climateControlPush maps to a CEA signal;
 * construction just forwards the key, JSON description and device type to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.hvac;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.HVAC.ClimateControlPush: a boolean value, read from a Harman head unit's text.
 */
@NAME(iviName = "HVAC.climateControlPush", name = "CEA.HVAC.ClimateControlPush")
public class HVACClimateControlPush extends CeaApi {

    public HVACClimateControlPush(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Parsing is routed to CeaApi's boolean helper, and the map that helper builds is returned
        // without change.
        return parseResultIviToBoolean(mapFromHU);
    }
}
