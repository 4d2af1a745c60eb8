/*
 * Treats the 42-hex-digit value as 21 bytes (168 bits) and reverses the bit order inside each
 * byte. The result is 42 uppercase hex digits. For example, byte 01 (00000001) becomes 10000000,
 * which is 80. Validation is inherited, and the rotation is zero.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import java.math.BigInteger;

/**
 * This class provides FormatterMiscAlerts formatting facilities
 */
public class FormatterMiscAlertsNACW3 extends FormatterMiscAlerts {

    private static final String TAG = "FormatterMiscAlerts";
    private static int BINARY_SIGNAL_SIZE = 168;
    private static int SIGNAL_SIZE = 42;
    
    public FormatterMiscAlertsNACW3() {
        super(0);
        Log.d(TAG, "FormatterMiscAlertsNACW3");
    }

    private String hexToBin(String s) {
        return new BigInteger(s, 16).toString(2);
    }
    
    private String binToHex(String s) {
        return new BigInteger(s, 2).toString(16).toUpperCase();
    }

    @Override
    public Object processSignalValue(String value) throws Exception {        
        // BigInteger drops leading zeros, so the loop below pads the bits back to 168. Input
        // "01..." would otherwise lose its first seven zero bits.
        value = hexToBin(value);
        
        while (value.length() < BINARY_SIGNAL_SIZE) {
            value = "0" + value;
        }

        // Reverse the bit order inside each byte
        StringBuilder builder = new StringBuilder();
        // 42 / 2 = 21 bytes, each taken as eight bits from position i*8.
        for (int i = 0; i < SIGNAL_SIZE / 2; i++) {
            String tmp = value.substring(i * 8, (i * 8) + 8);
            builder.append(new StringBuilder(tmp).reverse().toString());
        }
        String result = builder.toString();

        while (result.length() < BINARY_SIGNAL_SIZE) {
            result = "0" + result;
        }

        result = binToHex(result);

        // Padding is needed again here, because a result starting with four zero bits loses its
        // leading hex 0 in BigInteger.toString.
        while (result.length() < SIGNAL_SIZE) {
            result = "0" + result;
        }
        return result;
    }
}
