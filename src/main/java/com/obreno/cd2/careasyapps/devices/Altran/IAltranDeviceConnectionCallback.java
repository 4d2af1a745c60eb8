package com.obreno.cd2.careasyapps.devices.Altran;

import com.obreno.cd2.careasyapps.devices.IDeviceCallback;

/**
 * Reports when an Altran device appears or disappears, and its errors. The type parameter ties it
 * to AltranDevice.
 */
public interface IAltranDeviceConnectionCallback extends IDeviceCallback<AltranDevice> {

    /**
     * Callback when the Altran device appeared
     *
     * @param altranDevice the device appeared
     */
    void onAltranDeviceAppeared(AltranDevice altranDevice);

    /**
     * Callback when the Altran device disappeared
     *
     * @param altranDevice the own device disappeared
     */
    void onAltranDeviceDisappeared(AltranDevice altranDevice);

    /**
     * Callback when an error occurs in the Altran Device
     *
     * @param altranDevice the altran device
     * @param error        the error
     */
    void onError(AltranDevice altranDevice, AltranDeviceError error);
}
