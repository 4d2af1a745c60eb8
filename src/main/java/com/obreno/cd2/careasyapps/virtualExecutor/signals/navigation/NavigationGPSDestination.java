/*
 * Builds a startGuidance request for a single destination written as one
 * "latitude_position:…,longitude_position:…" string, and reads replies by handing them to
 * NavigationLaunchGuidanceWaypoint, which carries the same navigation.launchGuidance IVI name. On
 * the request side the parsed waypoint is wrapped in a one-element waypoints array under the IVI
 * name. On the reply side this object takes the helper's final signal name before the helper
 * converts the reply.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NAME(iviName = "navigation.launchGuidance", name = "CEA.Navigation.GPSDestination")
public class NavigationGPSDestination extends CeaApi {

    private static final String TAG = NavigationGPSDestination.class.getSimpleName();

    public NavigationGPSDestination(String requestedSignal, JSONObject requestedParamObject, CeaDeviceType ceaDeviceType) {
        super(requestedSignal, requestedParamObject, ceaDeviceType);
    }

    @Override
    protected JSONObject changeToIviFormat(JSONObject jsonObject) {
        // A null input gives null, while any failure inside the try gives an empty object, since
        // the IVI name is only added at the last step.
        if (jsonObject == null){
            return null;
        }

        JSONObject json = new JSONObject();
        String waypointToIvi;
        
        try {
            // getString throws when the key from getName() is missing, which leaves the empty
            // object.
            waypointToIvi = jsonObject.getString(getName());

            JSONObject result = new JSONObject();
            result.put("action","startGuidance");
            result.put("navRequestId", 42);
            // stringToWaypoint returns null unless the string has exactly two comma-separated
            // parts, and then no request is built.
            JSONObject waypoint = stringToWaypoint(waypointToIvi);
            if (waypoint == null) {
                throw new JSONException("Invalid waypoint");
            }
            result.put("waypoints", new JSONArray().put(waypoint));

            json.put(getIviName(), result);
        } catch (Exception e){
            Log.d(TAG, "changeToIviFormat: Exception");
        }

        return json;
    }

    @Override
    protected JSONObject changeFromIviFormat(JSONObject jsonObject) {
        // The helper is built from this request's signal, parameters and device type, and its
        // final signal name is copied before the reply is converted.
        NavigationLaunchGuidanceWaypoint launchGuidanceWaypoint =
                new NavigationLaunchGuidanceWaypoint(requestedSignal, requestedParams, ceaDeviceType);
        finalSignal = launchGuidanceWaypoint.getFinalSignal();
        return launchGuidanceWaypoint.changeFromIviFormat(jsonObject);
    }

    /**
     * Example: "latitude_position:48.8,longitude_position:2.3" splits into two parts, then each on
     * the colon, giving {"locationType":"coordinates","latitude":48.8,"longitude":2.3}. Any key
     * other than latitude_position is stored as longitude, and a part without exactly one colon is
     * skipped, so that key is absent.
     */
    private JSONObject stringToWaypoint(String waypointString){
        String[] list = waypointString.split(",");
        JSONObject waypoint = null;

        if (list.length == 2){
            try {
                waypoint = new JSONObject();
                waypoint.put("locationType", "coordinates");

                for (String str : list) {
                    String[] couple = str.split(":");
                    if (couple.length == 2) {
                        if (couple[0].trim().equals("latitude_position")) {
                            // A bad number throws NumberFormatException, which the JSONException
                            // catch below does not take, so it reaches changeToIviFormat and
                            // leaves its result empty.
                            waypoint.put("latitude", Double.parseDouble(couple[1]));
                        } else {
                            waypoint.put("longitude", Double.parseDouble(couple[1]));
                        }
                    }
                }



            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return waypoint;
    }
}
