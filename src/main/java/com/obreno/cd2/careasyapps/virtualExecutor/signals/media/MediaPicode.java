package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

/**
 * CEA.Media.Picode: the value is passed on as the head unit gives it.
 */
@NAME(iviName = "media.picode", name = "CEA.Media.Picode")
public class MediaPicode extends CeaApi {

    public MediaPicode(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }
}
