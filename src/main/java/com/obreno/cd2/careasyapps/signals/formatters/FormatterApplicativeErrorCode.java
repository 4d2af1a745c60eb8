/*
 * Accepts only text of exactly four decimal digits, such as "0007". Accepted text is returned
 * unchanged as the processed value.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

/**
 * This class provides FormatterApplicativeErrorCode formatting facilities
 */
public class FormatterApplicativeErrorCode implements ICeaSignalFormatter {

    private final static String TAG = "FormatterApplicativeErrorCode";

    private final String regexStr;

    public FormatterApplicativeErrorCode() {
        regexStr = "^[0-9]{4}$";
    }

    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        // Null input skips both checks and is rejected. The anchored pattern alone already demands
        // four digits.
        if (value != null) {
            if ((value.length() == 4) && (value.matches(regexStr))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object processSignalValue(String value) throws Exception {
        return value;
    }
}
