/*
 * Pairs CEA.Configuration.Privacy with the head-unit name configuration.privacy through @NAME. The
 * constructor forwards its arguments to CeaApi without change, and parsing goes to an inherited
 * helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Configuration.Privacy
 */

@NAME(   iviName = "configuration.privacy",   name = "CEA.Configuration.Privacy")
public class ConfigurationPrivacy extends CeaApi {

    private static final String TAG = ConfigurationPrivacy.class.getSimpleName();

    public ConfigurationPrivacy(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Passes the head-unit map to parseResultIviToInt and returns that helper's result directly.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
