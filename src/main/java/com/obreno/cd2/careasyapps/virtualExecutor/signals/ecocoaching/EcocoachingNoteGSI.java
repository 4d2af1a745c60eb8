/*
 * Links the in-vehicle name in @NAME to its CEA name and sends the head unit's reply through the
 * inherited integer parser. All other behaviour stays in CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.ecocoaching;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.Ecocoaching.NoteGSI: an integer value, read from a Harman head unit's text.
 */
@NAME(iviName = "ecocoaching.noteGSI", name = "CEA.Ecocoaching.NoteGSI")
public class EcocoachingNoteGSI extends CeaApi {

    public EcocoachingNoteGSI(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Passes the raw map to parseResultIviToInt and returns its result.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }
}
