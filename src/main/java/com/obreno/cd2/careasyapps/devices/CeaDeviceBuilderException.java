/*
 * Checked exception carrying only a message, thrown by CeaDeviceBuilder when building fails.
 */
package com.obreno.cd2.careasyapps.devices;

public class CeaDeviceBuilderException extends Exception {
    public CeaDeviceBuilderException(String message) {
        super(message);
    }
}
