/*
 * Binds the head unit key media.audioSource to a CEA signal name via @NAME; its constructor stores
 * nothing and forwards all three arguments to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Media.AudioSource: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "media.audioSource", name = "CEA.Media.AudioSource")
public class MediaAudioSource extends CeaApi {

    public MediaAudioSource(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Result parsing uses CeaApi's integer helper, and the map that helper builds is handed
        // back unchanged.
        return parseResultIviToInt(mapFromHU);
    }
}
