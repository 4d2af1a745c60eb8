/*
 * Converts guidance requests and replies between the app's
 * "latitude_position:…,longitude_position:…" strings and the IVI navigation.launchGuidance format.
 * changeToIviFormat finds the waypoint list in one of several shapes and passes it to changeToIvi,
 * which turns each string into a coordinates object and wraps them all in a startGuidance request.
 * changeFromIviFormat reads the IVI waypoints array and, through waypointsToObject, returns a
 * string, an array or an object depending on ceaDeviceType. The strings built on the way back use
 * the format stringToWaypoint parses, rounded by %f to six decimals.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.navigation;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NAME(iviName = "navigation.launchGuidance", name = "CEA.Navigation.LaunchGuidanceWaypoint")
public class NavigationLaunchGuidanceWaypoint extends CeaApi {

    private static final String TAG = NavigationLaunchGuidanceWaypoint.class.getSimpleName();

    public NavigationLaunchGuidanceWaypoint(String requestedSignal, JSONObject requestedParamObject, CeaDeviceType ceaDeviceType) {
        super(requestedSignal, requestedParamObject, ceaDeviceType);
    }

    @Override
    protected JSONObject changeToIviFormat(JSONObject jsonObject) {
        if (jsonObject == null){
            return null;
        }

        JSONObject waypointsToIvi;
        try {
            // get throws when the key is missing. The catch then falls through to the last line,
            // where changeToIvi fails the same way and returns an empty object.
            Object obj = jsonObject.get(getName());
            // An object value holds the list under "stages", the shape waypointsToObject builds
            // for NAC_DEVICE_WAVE_4_2_2 and NAC_DEVICE_WAVE_4_2_3.
            if (obj instanceof JSONObject) {
                waypointsToIvi = jsonObject.getJSONObject(getName());
                return changeToIvi(waypointsToIvi, "stages");
            } else if (obj instanceof String){
                String st = jsonObject.getString(getName());
                JSONObject json = new JSONObject(st);
                return changeToIvi(json, "stages");
            } else {
                // Any other value, such as a JSONArray, is read in place under the same key.
                return changeToIvi(jsonObject, getName());
            }
        } catch (Exception e){
            Log.d(TAG, "changeToIviFormat: Exception");
        }
        return changeToIvi(jsonObject, getName());
    }

    /**
     * Takes the list as a String[], a JSONArray, or a string holding a JSON array. One string that
     * does not parse aborts the whole request, while an empty list still gives a startGuidance
     * request with an empty waypoints array.
     */
    private JSONObject changeToIvi(JSONObject jsonObject, String name){
        if (jsonObject == null){
            return null;
        }

        JSONObject json = new JSONObject();
        List<String> waypointsToIvi;
        Object obj;
        try {
            obj = jsonObject.get(name);
            if (obj instanceof String[]) {
                String[] strings = (String[]) jsonObject.get(name);
                waypointsToIvi = Arrays.asList(strings);
            }
            else if (obj instanceof JSONArray){
                waypointsToIvi = toStringList(jsonObject.getJSONArray(name));
            }
            else{
                JSONArray jsonArray = new JSONArray(jsonObject.getString(name));
                waypointsToIvi = toStringList(jsonArray);
            }
            JSONObject result = new JSONObject();
            result.put("action","startGuidance");
            result.put("navRequestId", 42);
            JSONArray jsonArray = new JSONArray();
            for (String str : waypointsToIvi){
                JSONObject waypoint = stringToWaypoint(str);
                if (waypoint == null) {
                    throw new JSONException("Invalid waypoint");
                }
                jsonArray.put(waypoint);
            }
            result.put("waypoints", jsonArray);

            // The request is stored only after every waypoint has converted, so the caller gets
            // either a full request or an empty object.
            json.put(getIviName(), result);
        } catch (Exception e){
            Log.d(TAG, "changeToIviFormat: Exception");
        }

        return json;
    }

    /**
     * Stops at the first element that getString rejects and returns the strings gathered so far.
     */
    private List<String> toStringList (JSONArray jsonArray){
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++){
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e){
            Log.d(TAG, "toStringList: Exception");
        }
        return list;
    }

    /**
     * Parses the same way as in NavigationGPSDestination: there must be exactly two
     * comma-separated parts, latitude_position feeds latitude, any other key feeds longitude, and
     * a part without one colon is skipped. A bad number escapes the JSONException catch and
     * reaches changeToIvi's catch.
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

    @Override
    protected JSONObject changeFromIviFormat(JSONObject jsonObject) {
        if (jsonObject == null){
            return null;
        }

        // For these two device types finalSignal becomes CEA.Navigation.GPSDestination before the
        // reply is keyed by getFinalSignal() below.
        if (ceaDeviceType == CeaDeviceType.NAC_DEVICE || ceaDeviceType == CeaDeviceType.NAC_DEVICE_WAVE_31) {
            finalSignal = "CEA.Navigation.GPSDestination";
        }

        JSONObject json = new JSONObject();
        JSONArray waypointsFromIvi;
        JSONObject jsonToParse = new JSONObject();
        try {
            // The IVI value may be an object or a JSON string. Anything else leaves jsonToParse
            // empty, so getJSONArray throws and an empty object is returned.
            Object obj = jsonObject.get(getIviName());
            if (obj instanceof JSONObject) {
                jsonToParse = jsonObject.getJSONObject(getIviName());
            } else if (obj instanceof String) {
                jsonToParse = new JSONObject(jsonObject.getString(getIviName()));
            }
            waypointsFromIvi = jsonToParse.getJSONArray("waypoints");
            // When waypointsToObject returns null, as it does for an empty array on default
            // devices, put removes the key and the result stays empty.
            json.put(getFinalSignal(), waypointsToObject(waypointsFromIvi));
        } catch (Exception e){
            Log.d(TAG, "changeFromIviFormat: Exception");
        }

        return json;
    }

    /**
     * Example for one IVI waypoint {latitude:48.8, longitude:2.3}: NAC_DEVICE_WAVE_4 and
     * NAC_DEVICE_WAVE_4_2 give ["latitude_position:48.800000,longitude_position:2.300000"].
     * NAC_DEVICE_WAVE_4_2_2 and NAC_DEVICE_WAVE_4_2_3 give {"displaypopup":true,"stages":[that
     * string]}. Every other type gives the bare string.
     */
    private Object waypointsToObject(JSONArray jsonArray){
        if (jsonArray == null){
            return null;
        }

        switch (ceaDeviceType) {
            case NAC_DEVICE_WAVE_4:
            case NAC_DEVICE_WAVE_4_2:
                return waypointsToArray(jsonArray);
            case NAC_DEVICE_WAVE_4_2_2:
            case NAC_DEVICE_WAVE_4_2_3:
                JSONObject json = new JSONObject();
                try {
                    json.put("displaypopup", true);
                    json.put("stages", waypointsToArray(jsonArray));
                } catch (Exception e){
                    Log.d(TAG, "waypointsToObject: Exception");
                }
                return json;
            default:
                return waypointsToString(jsonArray);
        }
    }

    /**
     * Only the first waypoint is kept. An empty array, or a first entry lacking latitude or
     * longitude, returns null.
     */
    private String waypointsToString(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        String str = null;

        try {
            if (jsonArray.length() > 0) {
                // Always a dot as the decimal sign, for example "48.800000", whatever the default
                // locale, since the pairs are split on commas.
                str = String.format(Locale.US, "latitude_position:%f,longitude_position:%f",
                        jsonArray.getJSONObject(0).getDouble("latitude"),
                        jsonArray.getJSONObject(0).getDouble("longitude"));
            }


        } catch (JSONException e){
            Log.d(TAG, "waypointsToString: Exception");
        }
        return str;
    }

    /**
     * Each waypoint becomes one string. The result is replaced only after the loop, so a single
     * entry missing latitude or longitude yields an empty array rather than a partial list, and an
     * empty input also yields an empty array.
     */
    private JSONArray waypointsToArray(JSONArray jsonArray){
        if (jsonArray == null){
            return null;
        }
        List<String> list = new ArrayList<>();
        JSONArray json = new JSONArray();
        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Always a dot as the decimal sign, whatever the default locale, since
                    // stringToWaypoint splits this text on commas.
                    String str = String.format(Locale.US, "latitude_position:%f,longitude_position:%f",
                            jsonArray.getJSONObject(i).getDouble("latitude"),
                            jsonArray.getJSONObject(i).getDouble("longitude"));
                    list.add(str);
                }

            }
            json = new JSONArray(list);
        } catch (Exception e){
            Log.d(TAG, "waypointsToString: Exception");
        }
        return json;
    }
}
