/*
 * A single shared formatter that accepts any value at validation. Processing parses the value as a
 * JSON object and converts each non-empty value to a Float.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * This class provides Formatter formatting facilities
 * as a singleton
 */
public class FormatterLimitMemory implements ICeaSignalFormatter {

    // Singleton
    private final static FormatterLimitMemory INSTANCE = new FormatterLimitMemory();

    private final static String TAG = "FomatterLimitMemory";

    
    private FormatterLimitMemory() {
    }
    
    /**
     * Returns the same instance on every call. It has no fields that change.
     */
    public static ICeaSignalFormatter getFormatter() {
        return INSTANCE;
    }

    
    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        // no format validation possible;
        return true;
    }

    @Override
    public Object processSignalValue(String value) throws Exception {
        Log.d(TAG, "Formatting signal value: " + value);
        // Text that is not a JSON object throws JSONException here, which reaches the caller.
        JSONObject jsonData = new JSONObject(value);
        for (Iterator<String> iterator = jsonData.keys(); iterator.hasNext();) {
            String key = iterator.next();
            Object valueObj = jsonData.get(key);
            if (valueObj != null) {
                String valueString = valueObj.toString();
                // Empty strings are left as they are, so {"a":"","b":"3"} becomes
                // {"a":"","b":3.0}. Other text that is not numeric, such as "abc", makes
                // Float.valueOf throw.
                if (!valueString.equals("")) {                
                    Float floatValue = Float.valueOf(valueString);
                    if (floatValue != null) {
                        jsonData.put(key, floatValue);
                    }
                }
            }
        }
        return jsonData;
    }
    
}
