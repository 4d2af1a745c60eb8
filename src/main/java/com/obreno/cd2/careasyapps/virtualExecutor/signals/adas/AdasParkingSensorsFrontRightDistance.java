/*
 * Links CEA.ADAS.ParkingSensorsFrontRightDistance to the head-unit name
 * ADAS.parkingSensorsFrontRightDistance through @NAME. The constructor forwards its arguments
 * unchanged to CeaApi, and result parsing goes to an inherited helper.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.adas;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

/**
 * CEA.ADAS.ParkingSensorsFrontRightDistance
 */

@NAME(   iviName = "ADAS.parkingSensorsFrontRightDistance",   name = "CEA.ADAS.ParkingSensorsFrontRightDistance")
public class AdasParkingSensorsFrontRightDistance extends CeaApi {

    private static final String TAG = AdasParkingSensorsFrontRightDistance.class.getSimpleName();

    public AdasParkingSensorsFrontRightDistance(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    /**
     * Passes the map to the inherited parseResultIviToInt, so this signal is parsed exactly like
     * the other distance sensors that call that helper.
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        return parseResultIviToInt(mapFromHU);
    }

}
