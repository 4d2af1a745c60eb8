/*
 * Binds the head unit key media.radioStationFrequency to its CEA name via @NAME; the constructor
 * forwards the key, JSON description and device type to CeaApi untouched.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Media.RadioStationFrequency: a number value, read from a Harman head unit's text.
 */
@NAME(iviName = "media.radioStationFrequency", name = "CEA.Media.RadioStationFrequency")
public class MediaRadioStationFrequency extends CeaApi {

    public MediaRadioStationFrequency(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Uses CeaApi's double helper rather than the integer one, and returns the map that helper
        // builds as is.
        return parseResultIviToDouble(mapFromHU);
    }
}
