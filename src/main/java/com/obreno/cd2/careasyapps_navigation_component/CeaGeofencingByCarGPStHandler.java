/*
 * Subscribes to the car's current GPS position and reports whether it lies within a circular
 * geofence set by setGeofencingData. Each result is read as a string map, its latitude and
 * longitude are divided by MULTIPLIER, and the distance to the centre is compared with the radius
 * in metres. The callback gets "true" (inside) or "false" (outside) only when the verdict differs
 * from the last one sent. Updates that arrive before setGeofencingData are parsed but produce no
 * report.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

class CeaGeofencingByCarGPStHandler {

    private double latitude;
    private double longitude;
    private CeaSmartAppsDevice device;
    private HandlerCallback callback;

    private Location centerLocation;
    private int maxMetersOfDistance;

    /**
     * Both start empty, so the first verdict after the centre is set is always reported.
     */
    private String currentResult;
    private String lastResult;

    private final static String LATITUDE_PLAIN = "latitude";
    private final static String LONGITUDE_PLAIN = "longitude";
    private final static int MULTIPLIER = 100000;

    private static final String TAG = "GPSCurrentHandler";

    public CeaGeofencingByCarGPStHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        currentResult = "";
        lastResult = "";

        this.device = device;
        this.callback = callback;
    }

    /**
     * This can be called before or after init, and the next update is measured against the new
     * centre and radius. lastResult is kept, so a new fence reports only if its verdict differs
     * from the last one sent.
     */
    public void setGeofencingData(CeaNavigationLatLong latLong, int maxMeters) {
        this.maxMetersOfDistance = maxMeters;
        this.centerLocation = new Location("");
        this.centerLocation.setLongitude(latLong.getLongitude());
        this.centerLocation.setLatitude(latLong.getLatitude());
    }

    public void init() {
        device.subscribe(getSignalName(), new ISubscribeCallbackListener() {
            public void success(CeaDevice ceaDevice) {
                Log.d(TAG, "success: on subscription");
                callback.onSuccess();
            }

            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                callback.onError(ceaError);
            }

            public void result(CeaDevice ceaDevice, Map map) {
                final JSONObject geofencingJSON = (JSONObject) map.get(getSignalName());
                final Gson g = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // The JSON object's text is re-parsed with Gson into a string map, so each
                // coordinate reaches updateValueWithMultiplier as text.
                Map<String, String> geofencingMap = g.fromJson(String.valueOf(geofencingJSON), type);
                longitude = getAndUpdateCoordinateValue(geofencingMap, LONGITUDE_PLAIN);
                latitude = getAndUpdateCoordinateValue(geofencingMap, LATITUDE_PLAIN);

                if (centerLocation != null) {
                    Location nowLocation = new Location("");
                    nowLocation.setLatitude(latitude);
                    nowLocation.setLongitude(longitude);

                    // distanceTo gives metres as a float, and a distance exactly equal to
                    // maxMetersOfDistance counts as inside.
                    if (centerLocation.distanceTo(nowLocation) > maxMetersOfDistance) {
                        // vehicle is outside the geofence
                        currentResult = "false";
                    } else {
                        // vehicle is inside the geofence
                        currentResult = "true";
                    }

                    if (!lastResult.equals(currentResult)) {
                        callback.onResultValueUpdated(currentResult);
                        lastResult = currentResult;
                    }
                }
            }
        });
    }

    private double getAndUpdateCoordinateValue(Map<String, String> geofencingJSON, String key) {
        String coordinateAdjusted =
                updateValueWithMultiplier(String.valueOf(geofencingJSON.get(key)));
        Log.d(TAG, "getAndUpdateCoordinateValue: " + key + " " + coordinateAdjusted);
        return Double.parseDouble(coordinateAdjusted);
    }

    /**
     * Undoes the integer scaling of incoming coordinates: a raw value of 4041680 becomes 40.4168.
     * A missing key and a JSON null both arrive as the text "null" and yield "0". Any other
     * non-numeric text makes Double.valueOf throw.
     */
    private String updateValueWithMultiplier(String value) {
        String result = "0";
        if (!value.equals(String.valueOf(JSONObject.NULL))) {
            Double coordDouble = Double.valueOf(value);

            result = Double.valueOf(coordDouble / MULTIPLIER).toString();
        }

        return result;
    }

    private String getSignalName() {
        return "CEA.Navigation.GPSCurrent";
    }
}
