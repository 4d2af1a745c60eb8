/*
 * Links the head unit key media.volume to a differently named CEA signal via @NAME; construction
 * only forwards its arguments to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Media.CurrentVolume: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "media.volume", name = "CEA.Media.CurrentVolume")
public class MediaVolume extends CeaApi {

    public MediaVolume(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Integer parsing goes through CeaApi's helper, and the map it builds is returned without
        // change.
        return parseResultIviToInt(mapFromHU);
    }
}
