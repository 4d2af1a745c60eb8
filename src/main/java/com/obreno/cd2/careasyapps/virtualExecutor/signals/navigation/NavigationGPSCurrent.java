/*
 * Ties the CEA.Navigation.GPSCurrent signal to the IVI key navigation.currentCoordinates through
 * its NAME annotation and overrides nothing, so CeaApi handles every request and reply with the
 * three constructor arguments.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONObject;

@NAME(iviName = "navigation.currentCoordinates", name = "CEA.Navigation.GPSCurrent")
public class NavigationGPSCurrent extends CeaApi {

    private static final String TAG = NavigationGPSCurrent.class.getSimpleName();

    public NavigationGPSCurrent(String requestedSignal, JSONObject requestedParamObject, CeaDeviceType ceaDeviceType) {
        super(requestedSignal, requestedParamObject, ceaDeviceType);
    }
}
