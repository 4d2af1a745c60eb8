package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TripEndAddress has series of signals that correspond to parts of a geographical address format
 * Has special treatment done for various fields and type of signal data to be returned
 */

public class FormatterTripEndAddress implements ICeaSignalFormatter{

    /**
     * Bounds are applied to the absolute value, so latitude must lie in -90..90 and longitude in
     * -180..180.
     */
    private static final double MAX_LATITUDE = 90;
    private static final double MAX_LONGITUDE = 180;
    /**
     * Coordinates are scaled to integer hundred-thousandths of a degree; 48.85341 becomes 4885341.
     */
    private static final int MULTIPLIER = 100000;

    private static final String TAG = "FormatterTripEndAddress";

    private static final String LATITUDE_DESTINATION = "latitude_destination";
    private static final String LONGITUDE_DESTINATION = "longitude_destination";
    private static final String ALTITUDE_DESTINATION = "altitude_destination";

    private static final String LATITUDE_PLAIN = "latitude";
    private static final String LONGITUDE_PLAIN = "longitude";
    private static final String ALTITUDE_PLAIN = "altitude";

    private static final String ALTITUDE_POSITION = "altitude_position";
    private static final String LONGITUDE_POSITION = "longitude_position";
    private static final String LATITUDE_POSITION = "latitude_position";

    private static final String LONGITUDE_FIELD = "longitude_position";
    private static final String LATITUDE_FIELD  = "latitude_position";

    private static final String LATITUDE_DESTINATION_FIELD = "latitude_destination";
    private static final String LONGITUDE_DESTINATION_FIELD = "longitude_destination";

    /**
     * Must stay index-aligned with valuesFormat, since getKeyIndex maps a key to its type position
     * in both arrays.
     */
    private String[] validKeys = {LONGITUDE_DESTINATION, LATITUDE_DESTINATION, LONGITUDE_POSITION, LATITUDE_POSITION, ALTITUDE_POSITION, ALTITUDE_DESTINATION, "country", "postal_code", "city", "street", "number", "intersection"};
    private String[] addEmptyStringFields = {"country", "postal_code", "city", "street", "number", "intersection"};
    private int[] valuesFormat = {CeaSignalType.NUMERIC.getCode(), CeaSignalType.NUMERIC.getCode(), CeaSignalType.NUMERIC.getCode(), CeaSignalType.NUMERIC.getCode(), CeaSignalType.INTEGER.getCode(), CeaSignalType.INTEGER.getCode(), CeaSignalType.STRING.getCode(), CeaSignalType.STRING.getCode(), CeaSignalType.STRING.getCode(), CeaSignalType.STRING.getCode(), CeaSignalType.STRING.getCode(), CeaSignalType.STRING.getCode()};

    private ICeaSignalsManager signalManager;

    public FormatterTripEndAddress(ICeaSignalsManager signalManager) {
        this.signalManager = signalManager;
    }

    /**
     * @param key Str : one of the valid keys
     * @param value Str
     * check the validity of the value for the key; numeric values must parse and
     * longitude/latitude fields must be within range
     */
    private boolean isValidValue(String key, String value) {
        int index = getKeyIndex(key);
        if (index == -1)
            return false;

        // A null value is accepted, but an empty numeric value is rejected below.
        if(value == null) {
            return true;
        }

        if(valuesFormat[index] == CeaSignalType.STRING.getCode()) {
            return true;
        }

        if(value.length() == 0) {
            return false;
        }

        boolean result = false;
        try {
        // Any unparsable number leaves result false and is only logged.
        Double d = Double.parseDouble(value);
            result = (d != null);

            if (key.equals(LATITUDE_FIELD) && (Math.abs(d) > MAX_LATITUDE))
                result = false;

            if (key.equals(LATITUDE_DESTINATION_FIELD) && (Math.abs(d) > MAX_LATITUDE))
                result = false;

            if (key.equals(LONGITUDE_FIELD) && (Math.abs(d) > MAX_LONGITUDE))
                result = false;

            if (key.equals(LONGITUDE_DESTINATION_FIELD) && (Math.abs(d) > MAX_LONGITUDE))
                result = false;

        } catch (Exception e) {
            Log.d(TAG, String.format("Error on validation %s", key));
        }
        return result;
    }

    private int getKeyIndex(String key) {
        for(int i = 0; i < validKeys.length; i++) {
            if(validKeys[i].equals(key)) {
                return i;
            }
        }
        return -1; // not a valid key
    }

    /**
     * @param key Str : field name
     * @return boolean
     * check if the current field name is one of the valid keys
     */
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


    @Override
    public Object processSignalValue(String rawSignalValue) throws Exception {
        if(rawSignalValue == null) {
            rawSignalValue = JSONObject.NULL.toString();
        }

        JSONObject fields = new JSONObject();
        if (!rawSignalValue.equals(JSONObject.NULL.toString())) {
            // Values containing ',' or ':' are split apart; a pair that splits into more than two
            // parts keeps only its key with an empty value.
            String[] keyValue = rawSignalValue.split(",");
            for (int i = 0; i < keyValue.length; i++) {
                String[] values = normalizeKeyPair(keyValue[i].split(":"));
                values[0] = values[0].trim();

                if (isValuesInPairValid(values)) {
                    // Reaching this line requires isValuesInPairValid to pass, which guarantees
                    // that getKeyIndex returns a real index.
                    Object value = signalManager.parseValue(values[1].trim(), valuesFormat[getKeyIndex(values[0])]);
                    fields.put(values[0], value);
                }
            }
        }

        //Complete fields with no values with null
        completeMapWithEmptyFields(fields);

        // scale coordinates and store them under the plain names, replacing the original fields
        fields = convertAndStore(fields, LONGITUDE_FIELD, LONGITUDE_PLAIN);
        fields = convertAndStore(fields, LATITUDE_FIELD, LATITUDE_PLAIN);
        fields = convertAndStore(fields, LONGITUDE_DESTINATION_FIELD, LONGITUDE_PLAIN);
        fields = convertAndStore(fields, LATITUDE_DESTINATION_FIELD, LATITUDE_PLAIN);

        // ALTITUDE Process
        try {
            // JSONObject.get throws when the key is absent, and the catch treats that as no
            // altitude.
            Object value = fields.get(ALTITUDE_POSITION);
            if (value != null) {
                fields.put(ALTITUDE_PLAIN, value);
                fields.remove(ALTITUDE_POSITION);
            }
        } catch (Exception e) {
            Log.d(TAG, "Invalid Value during Operation ALTITUDE_POSITION");
        }

        try {
            // A destination altitude replaces any position altitude already stored under
            // "altitude".
            Object value = fields.get(ALTITUDE_DESTINATION);
            if (value != null) {
                fields.put(ALTITUDE_PLAIN, value);
                fields.remove(ALTITUDE_DESTINATION);
            }
        } catch (Exception e) {
            Log.d(TAG, "Invalid Value during Operation ALTITUDE_DESTINATION");
        }

        // The output always contains longitude, latitude and altitude, set to JSON null when no
        // valid value was given.
        if (!fields.has(LONGITUDE_PLAIN)) {
            fields.put(LONGITUDE_PLAIN, JSONObject.NULL);
        }

        if (!fields.has(LATITUDE_PLAIN)) {
            fields.put(LATITUDE_PLAIN, JSONObject.NULL);
        }

        if (!fields.has(ALTITUDE_PLAIN)) {
            fields.put(ALTITUDE_PLAIN, JSONObject.NULL);
        }

        return fields;
    }

    /**
     * @param fields JSONObject
     * @throws JSONException
     * if a signal don't exist at vehicle, give it a value : null
     */
    private void completeMapWithEmptyFields(JSONObject fields) throws JSONException{
        for (int ii = 0; ii < addEmptyStringFields.length; ii++) {
            if (!fields.has(addEmptyStringFields[ii])) {
                fields.put(addEmptyStringFields[ii], JSONObject.NULL);
            }
        }
    }

    /**
     * If pair has not 2 elements return key, empty string pair
     * @param keyValue
     * @return String[]
     */
    private String[] normalizeKeyPair(String[] keyValue) {
        if (keyValue.length == 2) {
            return keyValue;
        } else {
            // A pair with no ':' becomes key with "", which then fails validation for numeric keys
            // but is kept for string keys.
            return new String[]{keyValue[0], ""};
        }
    }

    /**
     * verify if key, value correspond to valid key values
     * @param values
     * @return boolean
     */
    private boolean isValuesInPairValid(String[] values) {
        if (values.length != 2) {
            return false;
        }
        if (values[1] == null) {
            return false;
        }
        if (!isValidKey(values[0])) {
            return false;
        }
        if (!isValidValue(values[0].trim(), values[1].trim())) {
            return false;
        }
        return true;
    }

    /**
     * @param fields JSONObject
     * @param valueName String
     * @param mapName String
     * convert a signal value and store it under mapName; on failure the fields are left unchanged
     */
    private JSONObject convertAndStore(JSONObject fields, String valueName, String mapName) {
        try{
            // getString throws for a missing key or a JSON null, leaving the fields as they were.
            Double doubleValue = Double.valueOf(fields.getString(valueName));
            doubleValue = doubleValue * MULTIPLIER;
            // Rounds to the nearest unit, so fractions beyond five decimals are rounded off.
            int value = (int) Math.round(doubleValue);
            fields.put(mapName, value);
            fields.remove(valueName);
        }catch (Exception e){
            Log.d(TAG, String.format("Invalid Value during Operation %s", valueName));
        }
        return fields;
    }

    @Override
    public boolean validateSignalFormat(String rawSignalName) throws Exception {
        // Always returns true, since invalid pairs are instead filtered out during processing.
        return true;
    }
}
