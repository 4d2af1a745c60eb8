/*
 * Converts the reply to smartApps.tripCount into a one-entry map from requestedSignal to the
 * count. After a malformed applicative error code is rejected, Harman replies sent as text are
 * turned into an Integer. A missing Harman value with error code 0001 becomes a count of zero.
 * Other devices have their raw value stored, and no error map is passed through.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.smartapps;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NAME(iviName = "smartApps.tripCount", name = "CEA.SmartApps.TripCount")
public class SmartAppsTripCount extends CeaApi {
    private static final String TAG = SmartAppsTripCount.class.getSimpleName();

    public SmartAppsTripCount(String signal, JSONObject jsonRequest, CeaDeviceType type) {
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
        Map tripCountMapParsed;

        Log.d(TAG, "parseResultIviToInt: MapFromHU: " + mapFromHU);

        if (isWrongApplicativeErrorCodeFormat(mapFromHU)) {
            return returnInvalidFormat();
        }

        tripCountMapParsed = new HashMap<>();

        Object responseParsed;
        if (ceaDeviceType == CeaDeviceType.HARMAN_DEVICE || ceaDeviceType == CeaDeviceType.HARMAN_DEVICE_N2_1) {
            responseParsed = mapFromHU.get(finalSignal);
            if (responseParsed instanceof String) {
                try {
                    // For example, "7" becomes 7. Text that is not a number, such as "abc", fails
                    // here, and the original string is stored instead.
                    responseParsed = Integer.parseInt(responseParsed.toString());
                } catch (NumberFormatException e) {
                    Log.d(TAG, "parseResultIviToInt: Number format exception");
                }
            } else if (responseParsed == null) {
                try {
                    String errorCodeString = (String) mapFromHU.get("ApplicativeErrorCode");
                    // Only code 0001 is read as zero trips. Any other code, or no code at all,
                    // leaves the value null in the result.
                    if (errorCodeString != null && errorCodeString.equals("0001")) {
                        responseParsed = 0;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "parseResultIviToInt: Exception checking applicativeErrorCode");
                }
            }
        } else {
            responseParsed = mapFromHU.get(finalSignal);
        }
        tripCountMapParsed.put(requestedSignal, responseParsed);

        Log.d(TAG, "parseResultIviToInt: ParsedMap: " + tripCountMapParsed);

        return tripCountMapParsed;
    }
}
