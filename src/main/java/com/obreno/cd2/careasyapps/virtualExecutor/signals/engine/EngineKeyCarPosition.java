/*
 * A CEA signal bound by @NAME to the head unit key engine.keyCarPosition; it keeps no state and
 * departs from CeaApi only in how its results are parsed.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.engine;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Engine.KeyCarPosition: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "engine.keyCarPosition", name = "CEA.Engine.KeyCarPosition")
public class EngineKeyCarPosition extends CeaApi {

    public EngineKeyCarPosition(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Chooses integer parsing: the head unit's map is passed to CeaApi's integer helper and
        // that helper's result is returned.
        return parseResultIviToInt(mapFromHU);
    }
}
