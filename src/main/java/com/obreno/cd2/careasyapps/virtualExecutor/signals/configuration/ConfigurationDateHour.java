/*
 * Turns the head unit's system.datetime string into its hour of the day for
 * CEA.Configuration.DateHour. parseResult takes the value under the inherited finalSignal key and
 * parses it with dateTimeFormat into a Calendar. It then puts the hour into a new map under
 * requestedSignal. Any value it cannot convert is passed through as it came.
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
 * CEA.Configuration.DateHour
 */

@NAME(iviName = "system.datetime", name = "CEA.Configuration.DateHour")
public class ConfigurationDateHour extends CeaApi {


    private static final String TAG = ConfigurationDateHour.class.getSimpleName();
    /**
     * The quoted 'Z' is matched as a literal character, not as a zone. The hour is therefore read
     * in the default time zone, and a string with 15 in its hour part gives 15.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public ConfigurationDateHour(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        Log.d(TAG, "parseResult: MapFromHU: " + mapFromHU);
        Map parsedMap = new HashMap();
        Object result = mapFromHU.get(finalSignal);
        Calendar cal = Calendar.getInstance();
        // Only String values are parsed. Numbers, other objects and null, which is what a missing
        // key gives, go into the map unchanged.
        if (result instanceof String) {
            try {
                cal.setTime(Objects.requireNonNull(dateTimeFormat.parse(result.toString())));
                // Calendar.HOUR_OF_DAY is the 24-hour field, from 0 to 23. For example, 15:00 gives
                // 15 and noon gives 12.
                result = cal.get(Calendar.HOUR_OF_DAY);
            } catch (ParseException e) {
                // On a ParseException the map keeps the unparsed string, so callers can see either
                // an Integer or a String here.
                Log.d(TAG, "parseResult: Exception parsing result");
            }
        }
        parsedMap.put(requestedSignal, result);
        Log.d(TAG, "parseResult: ParsedMap: " + parsedMap);
        return parsedMap;

    }
}
