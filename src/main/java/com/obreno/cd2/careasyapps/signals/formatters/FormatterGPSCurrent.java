/*
 * Turns a comma-separated list of key:value pairs into a JSONObject, for example
 * "longitude_position:2.35,latitude_position:48.85". Each pair with a listed key and a valid value
 * is parsed by the signal manager using the type code at the same index in valuesFormat. Address
 * fields that are absent become JSONObject.NULL. Longitude and latitude are scaled by 100000,
 * rounded and stored under their plain names, and altitude is renamed. Plain keys that are still
 * absent are set to NULL.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatterGPSCurrent implements ICeaSignalFormatter {

    private final static String TAG = "FormatterGPSCurrent";

    private final static String LONGITUDE_PLAIN = "longitude";
    private final static String LATITUDE_PLAIN = "latitude";
    private final static String ALTITUDE_PLAIN = "altitude";

    private final static String LONGITUDE_FIELD = "longitude_position";
    private final static String LATITUDE_FIELD = "latitude_position";
    private final static String ALTITUDE_POSITION = "altitude_position";

    /**
     * Keeps five decimal places as an integer. For example, 2.345678 * 100000 = 234567.8, which
     * rounds to 234568.
     */
    private final static int MULTIPLIER = 100000;
    private final static double MAX_LATITUDE = 90L;
    private final static double MAX_LONGITUDE = 180L;
    
    private ICeaSignalsManager signalManager = null;
    
    private String[] validKeys = { LONGITUDE_FIELD, LATITUDE_FIELD, ALTITUDE_POSITION, "country", "postal_code", "city",
            "street", "number", "intersection" };

    private String[] addEmptyStringFields = { "country", "postal_code", "city", "street", "number", "intersection" };

    /**
     * Runs in parallel with validKeys: entry i is the type code for validKeys[i], so the two
     * arrays must be reordered together.
     */
    private int[] valuesFormat = new int[] {
            // LONGITUDE_FIELD
            CeaSignalType.NUMERIC.getCode(),
            // LATITUDE_FIELD
            CeaSignalType.NUMERIC.getCode(),
            // ALTITUDE_POSITION
            CeaSignalType.INTEGER.getCode(),
            // country
            CeaSignalType.STRING.getCode(),
            // postal_code
            CeaSignalType.STRING.getCode(),
            // city
            CeaSignalType.STRING.getCode(),
            // street
            CeaSignalType.STRING.getCode(),
            // number
            CeaSignalType.STRING.getCode(),
            // intersection
            CeaSignalType.STRING.getCode() 
            };

    
    public FormatterGPSCurrent(ICeaSignalsManager aSignalManager) {
        signalManager = aSignalManager;
    }

    private int getKeyIndex(String key) {
        for (int i = 0; i < validKeys.length; ++i) {
            if (validKeys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isValidKey(String key) {
        if (key == null) {
            return false;
        }
        for (String validKey : validKeys) {
            if (validKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects keys that are not listed and accepts a null value. Any value for a STRING field
     * passes, even empty text. Numeric and integer fields must be non-empty and parse as a double.
     * Latitude must lie within ±90 and longitude within ±180, bounds included, so "91" is rejected
     * for latitude. Altitude is checked with parseDouble only, so "12.5" passes here.
     */
    private boolean isValidValue(String key, String value) {
        int position = getKeyIndex(key);
        if (position == -1) {
            return false;
        }
        if (value == null) {
            return true;
        }
        if (valuesFormat[position] == CeaSignalType.STRING.getCode()) {
            return true;
        } 
        if (value.length() == 0) {
            return false;
        } 
        try {
            Double valueObject = Double.parseDouble(value);
            boolean returnValue = (valueObject != null);
            if (key.equals(LATITUDE_FIELD)) {
                if (Math.abs(valueObject) > MAX_LATITUDE) {
                    returnValue = false;
                }
            }
            if (key.equals(LONGITUDE_FIELD)) {
                if (Math.abs(valueObject) > MAX_LONGITUDE) {
                    returnValue = false;
                }
            }
            return returnValue;
        } catch (Exception e) {
            Log.d(TAG, String.format("Error on validation %s", key));
        }
        return false;
    }

    
    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        // the value could be null or a matching string like longitude_position:1.234567
        return true;
    }

    @Override
    public Object processSignalValue(String value) throws Exception {
        validateSignalFormat(value);
        
        // Null input is treated like the text "null". No pairs are parsed, so every field ends up
        // NULL.
        if (value == null ) { //could happen that value is sometimes null
            value = JSONObject.NULL.toString();
        }

        final String VALUE = value;
        JSONObject map = new JSONObject();

        if (!VALUE.equals(JSONObject.NULL.toString())) {
            // Values cannot contain commas or colons. "street:a:b" splits into three parts and is
            // reduced to street with an empty value.
            String[] retKeyValue = VALUE.split(",");
            for (int i = 0; i < retKeyValue.length; ++i) {
                String[] keyValuePair = retKeyValue[i].split(":");
                keyValuePair = normalizeKeyPair(keyValuePair);
                keyValuePair[0] = keyValuePair[0].trim();
                if (isValidPair(keyValuePair)) {
                    Object pairValue = keyValuePair[1];
                    // getKeyIndex cannot return -1 here, because isValidPair has already checked
                    // the key.
                    pairValue = signalManager.parseValue(pairValue.toString().trim(), valuesFormat[getKeyIndex(keyValuePair[0].trim())]);
                    map.put(keyValuePair[0], pairValue);
                }
            }
        }

        // Adds JSONObject.NULL only for the address fields. The coordinate fields are handled by
        // the has checks further down.
        completeMapWithEmptyFields(map);

        try {
            // getString throws when the field is absent. Double.valueOf throws when the parsed
            // value's text is not numeric. In either case the raw field is left as it is, and
            // longitude is set to NULL below.
            Integer longitudeIntVal = (int) Math.round(Double.valueOf(map.getString(LONGITUDE_FIELD)) * MULTIPLIER);
            map.put(LONGITUDE_PLAIN, longitudeIntVal);
            map.remove(LONGITUDE_FIELD);
        } catch (Exception e) {
            Log.d(TAG, "Invalid Value during Operation LONGITUDE_FIELD");
        }

        try {
            Integer latitudeIntVal = (int) Math.round(Double.valueOf(map.getString(LATITUDE_FIELD)) * MULTIPLIER);
            map.put(LATITUDE_PLAIN, latitudeIntVal);
            map.remove(LATITUDE_FIELD);
        } catch (Exception e) {
            Log.d(TAG, "Invalid Value during Operation LATITUDE_FIELD");

        }

        try {
            // get throws for an absent key, so altitude is renamed only when it was supplied.
            Object altitudeObject = map.get(ALTITUDE_POSITION);
            if (altitudeObject != null) {
                map.put(ALTITUDE_PLAIN, altitudeObject);
                map.remove(ALTITUDE_POSITION);
            }
        } catch (Exception e) {
            Log.d(TAG, "Invalid Value during Operation ALTITUDE_POSITION");
        }
        
        // Makes sure each of the three plain coordinate keys exists, even when parsing or
        // conversion failed.
        if (!map.has(LONGITUDE_PLAIN)) {
            map.put(LONGITUDE_PLAIN, JSONObject.NULL);
        }
        
        if (!map.has(LATITUDE_PLAIN)) {
            map.put(LATITUDE_PLAIN, JSONObject.NULL);
        }
        
        if (!map.has(ALTITUDE_PLAIN)) {
            map.put(ALTITUDE_PLAIN, JSONObject.NULL);
        }
        
        return map;
    }

    private void completeMapWithEmptyFields(JSONObject map) throws JSONException {
        for (int i = 0; i < addEmptyStringFields.length; ++i) {
            if (!map.has(addEmptyStringFields[i])) {
                map.put(addEmptyStringFields[i], JSONObject.NULL);
            }
        }
    }

    /**
     * Any split other than exactly two parts becomes a key with an empty value. For example,
     * "city" alone becomes city with "", which is kept because city is a STRING field.
     */
    private String[] normalizeKeyPair(String[] keyValuePair) {
        if (keyValuePair.length == 2) {
            return keyValuePair;
        } else {
            return new String[] { keyValuePair[0], "" };
        }
    }

    private boolean isValidPair(String[] keyValuePair) {
        if (keyValuePair.length != 2) {
            return false;
        }
        if (keyValuePair[1] == null) {
            return false;
        }
        if (!isValidKey(keyValuePair[0])) {
            return false;
        }
        // After normalizeKeyPair, the first two checks always pass. The result depends on the key
        // being listed and on isValidValue of the trimmed value.
        return isValidValue(keyValuePair[0].trim(), keyValuePair[1].trim());
    }
}
