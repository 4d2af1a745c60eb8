/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.obreno.cd2.careasyapps.devices;

public class CeaDeviceBuilderParametersException extends RuntimeException {

    public CeaDeviceBuilderParametersException(String message) {
        super(message);
    }
}
