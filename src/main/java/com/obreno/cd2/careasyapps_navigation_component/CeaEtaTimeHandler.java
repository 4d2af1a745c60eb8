/*
 * Subscribes to the head unit's ETA signal and reports each update to the callback as a string,
 * with "0" as the default. Subscription success and errors are forwarded unchanged. getSignalName
 * supplies both the subscribed name and the key read from each result.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

import java.util.Map;

class CeaEtaTimeHandler {

    private CeaSmartAppsDevice device;
    private HandlerCallback callback;

    private static final String TAG = "EtaTimeHandler";

    CeaEtaTimeHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    public void init() {
        device.subscribe(getSignalName(), new ISubscribeCallbackListener() {
            @Override
            public void success(CeaDevice ceaDevice) {
                Log.d(TAG, "success: on subscription");
                callback.onSuccess();
            }

            @Override
            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                callback.onError(ceaError);
            }

            @Override
            public void result(CeaDevice ceaDevice, Map resultJsonObject) {
                // "0" stands for no value. It is sent when the key is absent, when the value is
                // "null" or "<null>" in any case, or when the value is neither a String nor an
                // Integer, such as a Long or a Double.
                String result = "0";
                if (resultJsonObject.containsKey(getSignalName())) {
                    if (resultJsonObject.get(getSignalName()) instanceof String) {
                        String aux = ((String) resultJsonObject.get(getSignalName())).toLowerCase();

                        if (!aux.equals("null") && !aux.equals("<null>")) {
                            // The original text is passed on rather than the lowercased copy, and
                            // it is not checked to be numeric.
                            result = String.valueOf(resultJsonObject.get(getSignalName()));
                        }
                    } else if (resultJsonObject.get(getSignalName()) instanceof Integer) {
                        result = String.valueOf(resultJsonObject.get(getSignalName()));
                    }
                }
                callback.onResultValueUpdated(result);
            }
        });
    }

    public String getSignalName() {
        return "CEA.Navigation.GPSETA";
    }
}
