package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * Maps the in-vehicle activate call to its CEA name; the head unit reply is reduced to a boolean.
 */
@NAME(iviName = "smartApps.activate", name = "CEA.SmartApps.activate")
public class SmartAppsActivate extends CeaApi {

    public SmartAppsActivate(String signal, JSONObject jsonRequest, CeaDeviceType type) {
        super(signal, jsonRequest, type);
    }

    /**Method to parse all the responses from the different ways of receiving information from
     * the api.
     *
     * @param mapFromHU Map<String, Object> with the response from the HU
     * @return Map<String, Object> parsed
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return super.parseResultIviToBoolean(mapFromHU);
    }
}
