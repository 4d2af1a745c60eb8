/*
 * Binds the CEA.Navigation.GPSETA signal to the IVI key navigation.remainingTravelTime through its
 * NAME annotation, and leaves request conversion to CeaApi.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "navigation.remainingTravelTime", name = "CEA.Navigation.GPSETA")
public class NavigationRemainingTravelTime extends CeaApi {

    private static final String TAG = NavigationRemainingTravelTime.class.getSimpleName();

    public NavigationRemainingTravelTime(String requestedSignal, JSONObject requestedParamObject, CeaDeviceType ceaDeviceType) {
        super(requestedSignal, requestedParamObject, ceaDeviceType);
    }

    /**
     * Replies go through CeaApi's parseResultIviToInt helper in place of the inherited
     * parseResult.
     */
    @Override
    public Map parseResult(Map data) {
        return parseResultIviToInt(data);
    }

}
