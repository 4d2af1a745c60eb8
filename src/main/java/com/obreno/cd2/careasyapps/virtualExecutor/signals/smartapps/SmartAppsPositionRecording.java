/*
 * Declares the signal class tagged through NAME as smartApps.positionRecording. It defines nothing
 * beyond the constructor, so every request and parsing step is inherited unchanged from CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "smartApps.positionRecording", name = "CEA.SmartApps.PositionRecording")
public class SmartAppsPositionRecording extends CeaApi {

    public SmartAppsPositionRecording(String signal, JSONObject jsonRequest, CeaDeviceType type) {
        super(signal, jsonRequest, type);
    }
}
