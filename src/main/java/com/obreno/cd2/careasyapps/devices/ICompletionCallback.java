package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;

/**
 * Reports whether removing a device from the device manager succeeded or failed.
 */
public interface ICompletionCallback {

    /**
     * Callback after removing a device from the device manager
     *
     */
    void result();

    /**
     * Callback when a device is not removed from the device manager
     *
     * @param cfe the object with the error information
     */
    void error(CeaDeviceFactoryError cfe);
}
