/*
 * Reverses the byte order of the 42-hex-digit value, emitting its 21 two-character blocks from
 * last to first. For example, "0102...15" becomes "15...0102". Validation is inherited.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

/**
 * This class provides FormatterMiscAlerts formatting facilities
 */
public class FormatterMiscAlertsNACW4 extends FormatterMiscAlerts {

    private static final String TAG = "FormatterMiscAlerts";
    private static int SIGNAL_SIZE = 42;
    private static int BLOCK_LENGTH = 2;
    
    public FormatterMiscAlertsNACW4() {
        super(0);
        Log.d(TAG, "FormatterMiscAlertsNACW4");
    }

    @Override
    public Object processSignalValue(String value) throws Exception {        
        int lastPostion = SIGNAL_SIZE;

        StringBuilder builder = new StringBuilder();

        // Reverse the order of the two-character blocks
        for (int i = lastPostion - BLOCK_LENGTH; i >= 0; i = i - BLOCK_LENGTH) {
            // Only the first 42 characters are read. A shorter value makes substring throw, which
            // inherited validation rules out.
            builder.append(value.substring(i, i + BLOCK_LENGTH));
        }
        return builder.toString();
    }
}
