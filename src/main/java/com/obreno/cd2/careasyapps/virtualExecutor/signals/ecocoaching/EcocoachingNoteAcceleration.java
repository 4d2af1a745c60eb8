/*
 * Binds the in-vehicle name in @NAME to its CEA name and leaves the reading of the head unit's
 * reply to CeaApi's integer parser. The class adds no state or behaviour of its own.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Ecocoaching.NoteAcceleration: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "ecocoaching.noteAcceleration", name = "CEA.Ecocoaching.NoteAcceleration")
public class EcocoachingNoteAcceleration extends CeaApi {

    public EcocoachingNoteAcceleration(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Passes the raw map straight to parseResultIviToInt and returns its result.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }
}
