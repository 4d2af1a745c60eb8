/*
 * Declares the signal class tagged through NAME as smartApps.ackTrip. It adds no behaviour of its
 * own, so all request handling and result parsing come from CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "smartApps.ackTrip", name = "CEA.SmartApps.AckTrip")
public class SmartAppsAckTrip extends CeaApi {
    public SmartAppsAckTrip(String signal, JSONObject jsonRequest, CeaDeviceType type) {
        super(signal, jsonRequest, type);
    }
}
