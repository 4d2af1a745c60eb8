/*
 * Pairs CEA.Configuration.DistanceUnit with the head-unit name configuration.distanceUnit through
 * @NAME. The constructor forwards its three arguments unchanged to CeaApi, and parsing is handed
 * to the inherited parseResultIviToInt.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Configuration.DistanceUnit
 */

@NAME(   iviName = "configuration.distanceUnit",   name = "CEA.Configuration.DistanceUnit")
public class ConfigurationDistanceUnit extends CeaApi {

    private static final String TAG = ConfigurationDistanceUnit.class.getSimpleName();

    public ConfigurationDistanceUnit(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Returns the map built by parseResultIviToInt as it is, with no special handling for the
     * distance unit.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
