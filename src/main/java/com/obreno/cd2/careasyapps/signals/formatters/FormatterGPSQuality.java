package com.obreno.cd2.careasyapps.signals.formatters;

/**
 * This class is for treat the specific case of GPS Quality signal. 
 * The processed value is always 255.
 *
 */
public class FormatterGPSQuality implements ICeaSignalFormatter {
    
    private static final String TAG = "FormatterGPSQuality";

    private static final int ZERO = 0;
    private static final int BASE_256 = 256;
    private static final int BASE_16 = 16;
    
    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        return true;
    }

    @Override
    public Object processSignalValue(String value) throws Exception {

        return 255;
    }

}
