/*
 * Accepts a string whose character count lies within an inclusive minimum and maximum, and returns
 * values unchanged when processing.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

public class FormatterTextLengthLimits implements ICeaSignalFormatter {

    private int minLength;
    private int maxLength;

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 64000;

    public FormatterTextLengthLimits(int minLength, int maxLength){
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public boolean validateSignalFormat(String rawSignalValue) throws Exception{

        int valueSize;

        // Null always passes, while an empty string fails whenever minLength is above zero.
        if (rawSignalValue == null){
            return true;
        } else {
            valueSize = rawSignalValue.length();
        }

        return ((valueSize >= minLength) && (valueSize <= maxLength));
    }

    @Override
    public Object processSignalValue(String rawSignalValue) throws Exception {
        return rawSignalValue;
    }
}
