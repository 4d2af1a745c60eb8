/*
 * Pairs CEA.ADAS.ParkingSensorsRearLeftDistance with the head-unit name
 * ADAS.parkingSensorsRearLeftDistance through @NAME. The constructor forwards all of its arguments
 * to CeaApi, and the parsing step is left to an inherited helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.adas;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.ADAS.ParkingSensorsRearLeftDistance
 */

@NAME(   iviName = "ADAS.parkingSensorsRearLeftDistance",   name = "CEA.ADAS.ParkingSensorsRearLeftDistance")
public class AdasParkingSensorsRearLeftDistance extends CeaApi {

    private static final String TAG = AdasParkingSensorsRearLeftDistance.class.getSimpleName();

    public AdasParkingSensorsRearLeftDistance(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Hands the map to parseResultIviToInt and returns whatever map that helper builds, unchanged.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
