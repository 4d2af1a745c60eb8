/*
 * Pairs media.memoryStation on the head unit with its CEA name through @NAME; apart from
 * forwarding its constructor arguments to CeaApi, it only fixes the parser.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.media;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Media.MemoryStation: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "media.memoryStation", name = "CEA.Media.MemoryStation")
public class MediaMemoryStation extends CeaApi {

    public MediaMemoryStation(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        // Integer parsing: the head unit's map is handed to CeaApi's integer helper, and the map
        // that helper produces is returned.
        return parseResultIviToInt(mapFromHU);
    }
}
