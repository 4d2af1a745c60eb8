/*
 * Validates a raw signal string as a number within an inclusive range, and converts it to a float,
 * a truncated int or the unchanged string depending on the configured return type. Both methods
 * first treat null, an empty string and the literal text "null" as absent. They then replace the
 * configured decimal marker with '.' before parsing. The multiplier is applied only during
 * conversion, so the range is checked against the unscaled value.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import com.obreno.cd2.careasyapps.signals.CeaSignalType;

public class FormatterRangeFieldValue implements ICeaSignalFormatter {

    private static final String TAG = "FormatRangeFieldValue";

    private double minValue;
    private double maxValue;
    /**
     * Compared with the NUMERIC, INTEGER and STRING codes of CeaSignalType; any other code makes
     * processSignalValue return null.
     */
    private int returnValueType;
    private char decimalMarker = '.';
    /**
     * Stays 1 unless the five-argument constructor sets it; only processSignalValue uses it.
     */
    private float multiplier = 1;
    
    public FormatterRangeFieldValue(double minValue, double maxValue, int returnValueType){
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.returnValueType = returnValueType;
    }
    
    public FormatterRangeFieldValue(double minValue, double maxValue, int returnValueType, char decimalMarker, float multiplier){
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.returnValueType = returnValueType;
        this.decimalMarker = decimalMarker;
        this.multiplier = multiplier;
    }

    /**
     * Keeps the default multiplier of 1, so converted values are not scaled.
     */
    public FormatterRangeFieldValue(double minValue, double maxValue, int returnValueType, char decimalMarker){
        this(minValue, maxValue, returnValueType);
        this.decimalMarker = decimalMarker;
    }

    @Override
    public boolean validateSignalFormat(String rawSignalValue) throws Exception{
        // An absent value passes validation, so a missing signal is not reported as a format
        // error.
        if (rawSignalValue == null || rawSignalValue.equals("") || rawSignalValue.equals("null")) {
            return true;
        } else {

            Double finalNumberValue;

            try {
                if (rawSignalValue.indexOf(decimalMarker) >= 0) {
                    finalNumberValue = Double.parseDouble(rawSignalValue.replace(decimalMarker, '.'));
                } else {
                    finalNumberValue = Double.parseDouble(rawSignalValue);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in signal validation", e);
                Log.e("Parser", e.getMessage());
                return false;
            }
            // Both bounds are inclusive; "NaN" parses but fails both comparisons, so it is
            // rejected.
            return ((finalNumberValue >= minValue) && (finalNumberValue <= maxValue));
        }
    }

    /**
     * The range is checked only by validateSignalFormat; this method converts without it.
     */
    @Override
    public Object processSignalValue(String rawSignalValue) throws Exception {

        if (rawSignalValue == null || rawSignalValue.equals("") || rawSignalValue.equals("null")) {
            return null;

        } else {
            if (returnValueType == CeaSignalType.NUMERIC.getCode()) {
                try {
                    // The configured decimal marker is swapped for '.' before parsing, as in
                    // validation.
                    return Float.parseFloat(rawSignalValue.replace(decimalMarker, '.')) * multiplier;
                } catch (Exception e) {
                    Log.e(TAG, "Error in signal processing", e);
                    return null;
                }

            } else if (returnValueType == CeaSignalType.INTEGER.getCode()) {
                try {
                    // The cast truncates toward zero after scaling: "100.6" with multiplier 2
                    // gives 201.2, returned as 201.
                    return (int) (Double.valueOf(rawSignalValue.replace(decimalMarker, '.')) * multiplier);

                } catch (Exception e) {
                    Log.e(TAG, "Error in signal processing", e);
                    return null;
                }

            } else if (returnValueType == CeaSignalType.STRING.getCode()) {
                // The raw text is returned unparsed, with its original decimal marker.
                return rawSignalValue;
            }
        }

        return null;
    }
}
