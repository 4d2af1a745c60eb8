/*
 * Declares the signal class tagged through NAME as smartApps.clearTrip. It only forwards its
 * constructor arguments, so every request and parsing step is inherited from CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "smartApps.clearTrip", name = "CEA.SmartApps.ClearTrip")
public class SmartAppsClearTrip extends CeaApi {

    public SmartAppsClearTrip(String signal, JSONObject jsonRequest, CeaDeviceType type) {
        super(signal, jsonRequest, type);
    }
}
