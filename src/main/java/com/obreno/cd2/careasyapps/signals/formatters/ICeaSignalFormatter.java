package com.obreno.cd2.careasyapps.signals.formatters;

/**
 * ICeaSignalFormatter is the interface used to specify how a vehicle signal is specified
 */

public interface ICeaSignalFormatter {

    /**
     * Converts a raw value into the object handed back for the signal, or null when absent.
     */
    Object processSignalValue(String rawSignalValue) throws Exception;

    /**
     * Reports whether the raw value is acceptable for this signal.
     */
    boolean validateSignalFormat(String rawSignalName) throws Exception;

}
