package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.status.CEAStatus;

/**
 * Reports the outcome of device initialization, either ready for commands or failed with a status.
 */
public interface ICeaDeviceInitializationCallback {

    /**
     * When the device is ready to treat commands, this method is called
     *
     */
    void onDeviceInitializationFinished();

    /**
     * If an error occurs when the device initializes, this method is called
     *
     * @param status the status of the error
     */
    void onDeviceInitializationError(CEAStatus status);
}
