package com.obreno.cd2.careasyapps.devices;

/**
 * Receives the session status once a device has appeared.
 */
public interface ICeaDeviceSessionCallback {

    /**
     * Callback with the result of the device session
     *
     * @param status the status of the session
     */

    void result(CeaDeviceAppearedSessionStatus status);

}
