/*
 * Turns the head unit's reply to smartApps.currentTrip into a map that holds the trip under
 * requestedSignal. Error maps pass through unchanged, and malformed error codes become the
 * invalid-format result. For both Harman device types, the value under finalSignal goes through
 * parseTrip; other devices have it stored as received.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "smartApps.currentTrip", name = "CEA.SmartApps.CurrentTrip")
public class SmartAppsCurrentTrip extends CeaApi {

    private static final String TAG = SmartAppsTripCount.class.getSimpleName();

    public SmartAppsCurrentTrip(String signal, JSONObject jsonRequest, CeaDeviceType type) {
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

        Log.d(TAG, "parseResult: MapFromHU: " + mapFromHU);

        // This check runs before any parsing, so an error reply is returned untouched rather than
        // wrapped under requestedSignal.
        if (isApplicativeErrorCode(mapFromHU)) {
            return mapFromHU;
        } else if (isWrongApplicativeErrorCodeFormat(mapFromHU)) {
            return returnInvalidFormat();
        }

        Map tripMapParsed = new HashMap<>();

        Object responseParsed;
        try {
            if (ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1) {
                // Harman units may send the trip as a JSONObject or as JSON text. Any other type,
                // including a missing entry, leaves the value null, and that null is still stored.
                Object responseFromHu = mapFromHU.get(finalSignal);
                if (responseFromHu instanceof JSONObject) {
                    responseParsed = parseTrip((JSONObject) responseFromHu);
                } else if (responseFromHu instanceof String) {
                    responseParsed = parseTrip(new JSONObject(responseFromHu.toString()));
                } else {
                    responseParsed = null;
                }
                // An error code inside the parsed trip takes priority, so the caller gets the
                // parsed map itself instead of the wrapper.
                if (responseParsed != null && ((HashMap<String, String>) responseParsed).get("ApplicativeErrorCode") != null) {
                    return (HashMap<String, String>) responseParsed;
                }
            } else {
                responseParsed = mapFromHU.get(finalSignal);
            }
            tripMapParsed.put(requestedSignal, responseParsed);

            Log.d(TAG, "parseResult: ParsedMap: " + tripMapParsed);
        } catch (Exception e) {
            Log.d(TAG, "parseResult: Exception");
        }

        return tripMapParsed;
    }
}
