package com.obreno.cd2.careasyapps.signals.formatters;

/**
 * This exception should be used for those structure errors on the validation phase when data format are valid
 */
public class BadSignalStructureException extends Exception {
    /**
     * Carries only a message; it has no cause constructor.
     */
    public BadSignalStructureException(String message) {
        super(message);
    }
}
