/*
 * Validation accepts only 42 characters, each with a hexadecimal digit value. Processing rotates
 * the text left by the number of characters given at construction.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

/**
 * This class provides FormatterMiscAlerts formatting facilities
 */
public class FormatterMiscAlerts implements ICeaSignalFormatter {

    private static final String TAG = "FormatterMiscAlerts";
    private static int SIGNAL_SIZE = 42;
    private int signalRotation = 0;
    
    public FormatterMiscAlerts(int aSignalRotation) {
        signalRotation = aSignalRotation;
    }
    
    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        // The text "null" and the empty string are rejected just like a real null.
        if (value == null || value.equals("") || value.equals("null")) {
            Log.e(TAG, "Value is null");
            return false;
        }
        if (value.length() != SIGNAL_SIZE) {
            Log.e(TAG, "Bad signal length");
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.digit(value.charAt(i), 16) == -1) {// If one char is not hex
                Log.e(TAG, "Bad character used on signal value");
                return false;
            }
        }
        return true;
    }

    @Override
    public Object processSignalValue(String value) throws Exception {
        if (signalRotation > 0) {
            // With rotation 2, "ABCD..." becomes "CD...AB". A rotation greater than the text
            // length makes substring throw, and zero or a negative rotation leaves the value
            // unchanged.
            value = value.substring(signalRotation).concat(value.substring(0, signalRotation));
        }
        return value;
    }
}
