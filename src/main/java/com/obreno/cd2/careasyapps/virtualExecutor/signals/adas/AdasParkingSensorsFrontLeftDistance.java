/*
 * Pairs the CEA.ADAS.ParkingSensorsFrontLeftDistance signal with the head-unit name
 * ADAS.parkingSensorsFrontLeftDistance through @NAME. The constructor passes its three arguments
 * straight to CeaApi, and result parsing is handed to an inherited helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.adas;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.ADAS.ParkingSensorsFrontLeftDistance
 */

@NAME(   iviName = "ADAS.parkingSensorsFrontLeftDistance",   name = "CEA.ADAS.ParkingSensorsFrontLeftDistance")
public class AdasParkingSensorsFrontLeftDistance extends CeaApi {

    private static final String TAG = AdasParkingSensorsFrontLeftDistance.class.getSimpleName();

    public AdasParkingSensorsFrontLeftDistance(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Passes the whole head-unit map to the inherited parseResultIviToInt and returns that map as
     * is, with no handling specific to this sensor.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
