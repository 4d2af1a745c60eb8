package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

/**
 * CEA.Media.RadioStationName: the value is passed on as the head unit gives it.
 */
@NAME(iviName = "media.radioStationName", name = "CEA.Media.RadioStationName")
public class MediaRadioStationName extends CeaApi {

    public MediaRadioStationName(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }
}
