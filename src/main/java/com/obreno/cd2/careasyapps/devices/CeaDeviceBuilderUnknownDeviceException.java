/*
 * Checked exception thrown by CeaDeviceBuilder when the connection identifies as UNKNOWN_DEVICE.
 */
package com.obreno.cd2.careasyapps.devices;

public class CeaDeviceBuilderUnknownDeviceException extends Exception {

    public CeaDeviceBuilderUnknownDeviceException(String message) {
        super(message);
    }
}
