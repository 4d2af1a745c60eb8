/*
 * Turns the head unit's system.datetime string into its day of the month for
 * CEA.Configuration.DateDay. parseResult reads the raw value under the inherited finalSignal key
 * and parses it with dateTimeFormat into a Calendar. It then writes the day into a new map under
 * requestedSignal.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals.configuration;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.NAME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * CEA.Configuration.DateDay
 */

@NAME(iviName = "system.datetime", name = "CEA.Configuration.DateDay")
public class ConfigurationDateDay extends CeaApi {


    private static final String TAG = ConfigurationDateDay.class.getSimpleName();
    /**
     * The quoted 'T' and 'Z' are literal text, so no zone offset is read from the string. Parsing
     * uses the default time zone, the same zone that Calendar.getInstance uses.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public ConfigurationDateDay(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        Log.d(TAG, "parseResult: MapFromHU: " + mapFromHU);
        Map parsedMap = new HashMap();
        Object result = mapFromHU.get(finalSignal);
        Calendar cal = Calendar.getInstance();
        // A value that is not a String is stored untouched. This includes null, which is what a
        // missing key gives.
        if (result instanceof String) {
            try {
                cal.setTime(Objects.requireNonNull(dateTimeFormat.parse(result.toString())));
                result = cal.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                // After a failed parse, result still holds the original text, so the map carries a
                // String where an Integer would otherwise be.
                Log.d(TAG, "parseResult: Exception parsing result");
            }
        }
        parsedMap.put(requestedSignal, result);
        Log.d(TAG, "parseResult: ParsedMap: " + parsedMap);
        return parsedMap;

    }
}
