/*
 * Subscribes to the head unit's GPS destination signal and turns each update into a flat
 * key=value;key=value string for the callback. Subscription success and errors are forwarded
 * unchanged. Each result is read under the same name that was subscribed to and reformatted by
 * parseDestinationJson. A missing or JSON-null value, or a payload whose two destination
 * coordinates are both blank, becomes an empty string.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

import java.util.Map;

import org.json.JSONObject;

class CeaCurrentDestinationHandler {

    private final CeaSmartAppsDevice device;
    private final HandlerCallback callback;

    static final String HEADUNIT_GPS_DESTINATION = "CEA.Navigation.GPSDestination";
    static final String IVI_DESTINATION_API = "navigation.destinationCoordinates";
    private static final String TAG = "CurrDestHandler";

    CeaCurrentDestinationHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    public void init() {
        device.subscribe(HEADUNIT_GPS_DESTINATION, new ISubscribeCallbackListener() {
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
                // An absent key or the JSONObject.NULL sentinel means no destination, and it is
                // reported as an empty string.
                if (resultJsonObject.containsKey(HEADUNIT_GPS_DESTINATION)
                        && resultJsonObject.get(HEADUNIT_GPS_DESTINATION) != JSONObject.NULL) {
                    final String originalResult = resultJsonObject.get(HEADUNIT_GPS_DESTINATION)
                            .toString();
                    String result = parseDestinationJson(originalResult);
                    callback.onResultValueUpdated(result);
                } else {
                    callback.onResultValueUpdated("");
                }
            }
        });
    }

    private String parseDestinationJson(String originalResult) {
        // This is matched against the raw text, before quotes are stripped or case is lowered, so
        // only this exact spelling short-circuits to an empty result.
        if (originalResult.contains(
                "longitude_destination:,latitude_destination:,")) {
            callback.onResultValueUpdated("");
            return "";
        }
        Log.d(TAG, "parse Destination Json: " + originalResult);

        // "<null>" is removed after lowercasing, so <NULL> is erased too, and its pair is then
        // dropped as empty.
        String result = originalResult.replace("\"", "").replace("{", "")
                .replace("}", "").toLowerCase().replace("<null>", "");

        StringBuilder builder = new StringBuilder();
        // Semicolon-separated key=value pairs are read when a semicolon appears, and
        // comma-separated key:value pairs otherwise. For example, {"Lat"="40.4"; "Lon"="-3.7"} and
        // lat:40.4,lon:-3.7 both become lat=40.4;lon=-3.7.
        if (result.contains(";")) {
            String[] pairs = result.split(";");

            for (String substr : pairs) {
                String[] keyValue = substr.split("=");
                // A pair is kept only if it splits into exactly two parts with a non-blank value.
                // Kept pairs are trimmed and joined with ; with no trailing separator.
                if (keyValue.length == 2 && !keyValue[1].trim().isEmpty()) {
                    if (!builder.toString().isEmpty()) {
                        builder.append(";");
                    }
                    builder.append(keyValue[0].trim()).append("=").append(keyValue[1].trim());
                }
            }
        } else {
            String[] pairs = result.split(",");
            for (String substr : pairs) {
                String[] keyValue = substr.split(":");
                if (keyValue.length == 2 && !keyValue[1].trim().isEmpty()) {
                    if (!builder.toString().isEmpty()) {
                        builder.append(";");
                    }
                    builder.append(keyValue[0].trim()).append("=").append(keyValue[1].trim());
                }
            }
        }

        result = builder.toString();
        Log.d(TAG, "result: " + result);

        return result;
    }
}
