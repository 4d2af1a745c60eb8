/*
 * Pairs the in-vehicle name in @NAME with its CEA name and leaves the reading of the head unit's
 * reply to CeaApi's integer parser. Nothing else is added.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Ecocoaching.NoteSTT: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "ecocoaching.noteSTT", name = "CEA.Ecocoaching.NoteSTT")
public class EcocoachingNoteSTT extends CeaApi {

    public EcocoachingNoteSTT(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Returns parseResultIviToInt's result for the raw map, unchanged.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }
}
