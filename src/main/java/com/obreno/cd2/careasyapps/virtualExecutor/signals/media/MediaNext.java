/*
 * Declares via @NAME the head unit key media.next and its CEA name; all constructor arguments go
 * unchanged to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Media.Next: a boolean value, read from a Harman head unit's text.
 */
@NAME(iviName = "media.next", name = "CEA.Media.Next")
public class MediaNext extends CeaApi {

    public MediaNext(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // The head unit's map is read by CeaApi's boolean helper, and that helper's map is
        // returned.
        return parseResultIviToBoolean(mapFromHU);
    }
}
