/*
 * Links CEA.ADAS.ParkingSensorsFrontMiddleDistance to the head-unit name
 * ADAS.parkingSensorsFrontMiddleDistance through @NAME. The constructor only forwards to CeaApi,
 * and parsing goes to an inherited helper, the same as for the other parking-sensor signals here.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.adas;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.ADAS.ParkingSensorsFrontMiddleDistance
 */

@NAME(   iviName = "ADAS.parkingSensorsFrontMiddleDistance",   name = "CEA.ADAS.ParkingSensorsFrontMiddleDistance")
public class AdasParkingSensorsFrontMiddleDistance extends CeaApi {

    private static final String TAG = AdasParkingSensorsFrontMiddleDistance.class.getSimpleName();

    public AdasParkingSensorsFrontMiddleDistance(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Passes the map received from the head unit to parseResultIviToInt and returns its result
     * directly, without adding any extra steps.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
