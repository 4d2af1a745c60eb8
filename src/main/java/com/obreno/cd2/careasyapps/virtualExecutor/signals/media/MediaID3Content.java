package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

/**
 * CEA.Media.ID3Content: the value is passed on as the head unit gives it.
 */
@NAME(iviName = "media.id3Content", name = "CEA.Media.ID3Content")
public class MediaID3Content extends CeaApi {

    public MediaID3Content(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }
}
