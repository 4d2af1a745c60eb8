/*
 * Turns the head unit's system.datetime string into a month number from 1 to 12 for
 * CEA.Configuration.DateMonth. parseResult reads the value under the inherited finalSignal key,
 * parses it with dateTimeFormat, and stores the adjusted month in a new map under requestedSignal.
 * A value that is not a String, or that fails to parse, is passed through untouched.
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
 * CEA.Configuration.DateMonth
 */

@NAME(iviName = "system.datetime", name = "CEA.Configuration.DateMonth")
public class ConfigurationDateMonth extends CeaApi {


    private static final String TAG = ConfigurationDateMonth.class.getSimpleName();
    /**
     * A SimpleDateFormat is lenient by default, so an out-of-range month such as 13 is rolled into
     * January of the next year rather than rejected. The quoted 'Z' is a literal and not a zone.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public ConfigurationDateMonth(String iviWayName, JSONObject jsonApi, CeaDeviceType carDevice) {
        super(iviWayName, jsonApi, carDevice);
    }

    @Override
    public Map parseResult(Map mapFromHU) {
        Log.d(TAG, "parseResult: MapFromHU: " + mapFromHU);
        Map parsedMap = new HashMap();
        Object result = mapFromHU.get(finalSignal);
        Calendar cal = Calendar.getInstance();
        // null, which is what a missing key gives, and any value that is not a String skip the
        // conversion and are stored as they are.
        if (result instanceof String) {
            try {
                cal.setTime(Objects.requireNonNull(dateTimeFormat.parse(result.toString())));
                // Calendar.MONTH starts at zero, so one is added: January gives 1 and December
                // gives 12, and a "-05-" in the input string is returned as 5.
                result = cal.get(Calendar.MONTH) + 1;
            } catch (ParseException e) {
                // The unparsed string stays in result, so the map holds text in place of a month
                // number.
                Log.d(TAG, "parseResult: Exception parsing result");
            }
        }
        parsedMap.put(requestedSignal, result);
        Log.d(TAG, "parseResult: ParsedMap: " + parsedMap);
        return parsedMap;

    }
}
