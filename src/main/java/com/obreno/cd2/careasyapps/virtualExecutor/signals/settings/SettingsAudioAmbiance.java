/*
 * Binds the CEA.Media.AmbianceMode signal to the IVI key settings.audio.ambiance through its NAME
 * annotation, and leaves request conversion to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.settings;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "settings.audio.ambiance", name = "CEA.Media.AmbianceMode")
public class SettingsAudioAmbiance extends CeaApi {

    private static final String TAG = SettingsAudioAmbiance.class.getSimpleName();

    public SettingsAudioAmbiance(String requestedSignal, JSONObject requestedParamObject, CeaDeviceType ceaDeviceType) {
        super(requestedSignal, requestedParamObject, ceaDeviceType);
    }

    /**
     * Replies are handed to CeaApi's parseResultIviToInt helper in place of the inherited
     * parseResult.
     */
    @Override
    public Map parseResult(Map data) {
        return parseResultIviToInt(data);
    }
}
