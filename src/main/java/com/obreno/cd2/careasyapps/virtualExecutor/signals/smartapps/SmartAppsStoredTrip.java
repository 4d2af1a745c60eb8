/*
 * Converts the reply to smartApps.storedTrip into a map that holds the trip under requestedSignal.
 * Only a malformed applicative error code is rejected up front. Harman replies are parsed with
 * parseTrip from either a JSONObject or JSON text. For other devices, an error map is returned
 * before their raw value is read. Any map that ends up carrying an applicative error code is
 * returned as is instead of being wrapped.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NAME(iviName = "smartApps.storedTrip", name = "CEA.SmartApps.StoredTrip")
public class SmartAppsStoredTrip extends CeaApi {
    private static final String TAG = SmartAppsStoredTrip.class.getSimpleName();

    public SmartAppsStoredTrip(String signal, JSONObject jsonRequest, CeaDeviceType type) {
        super(signal, jsonRequest, type);
    }

    /**
     * Method to parse all the responses from the different ways of receiving information from the Api.
     *
     * @param mapFromHU Map<String, Object> with the response from the HU
     * @return Map<String, Object> parsed
     */
    @Override
    public Map parseResult(Map mapFromHU) {
        Map storedTripMapParsed;

        Log.d(TAG, "parseResult: MapFromHU: " + mapFromHU);

        if (isWrongApplicativeErrorCodeFormat(mapFromHU)) {
            return returnInvalidFormat();
        }

        storedTripMapParsed = new HashMap<>();

        Object responseParsed;
        try {
            if (ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1) {
                responseParsed = mapFromHU.get(finalSignal);
                if (responseParsed instanceof JSONObject) {
                    responseParsed = parseTrip((JSONObject) responseParsed);
                } else if (responseParsed instanceof String) {
                    responseParsed = parseTrip(new JSONObject(responseParsed.toString()));
                } else if (responseParsed == null) {
                    try {
                        String errorCodeString = (String) mapFromHU.get("ApplicativeErrorCode");
                        if (errorCodeString != null) {
                            return mapFromHU;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "parseResultIviToInt: Exception checking applicativeErrorCode");
                    }
                }
            } else {
                // Non-Harman replies are checked for an error code before the value is read,
                // whereas Harman replies are checked only when the value is missing.
                if (isApplicativeErrorCode(mapFromHU)) {
                    return mapFromHU;
                }
                responseParsed = mapFromHU.get(finalSignal);
            }
            if (responseParsed instanceof Map && isApplicativeErrorCode((Map<String, String>) responseParsed)) {
                return (Map<String, String>) responseParsed;
            }
            storedTripMapParsed.put(requestedSignal, responseParsed);

            Log.d(TAG, "parseResult: ParsedMap: " + storedTripMapParsed);
        } catch (JSONException e) {
            Log.d(TAG, "parseResult: ");
        }

        return storedTripMapParsed;
    }
}
