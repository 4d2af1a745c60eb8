/*
 * Pairs CEA.Configuration.VolumeUnit with the head-unit name configuration.fuelUnit through @NAME,
 * so the two names differ here. The constructor forwards its arguments to CeaApi, and parsing is
 * left to an inherited helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Configuration.VolumeUnit
 */

@NAME(   iviName = "configuration.fuelUnit",   name = "CEA.Configuration.VolumeUnit")
public class ConfigurationVolumeUnit extends CeaApi {

    private static final String TAG = ConfigurationVolumeUnit.class.getSimpleName();

    public ConfigurationVolumeUnit(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Hands the map received for configuration.fuelUnit to parseResultIviToInt and returns its
     * result unchanged.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
