package com.obreno.cd2.careasyapps.devices.Altran;

import com.obreno.cd2.careasyapps.devices.IDeviceCallback;

/**
 * Delivers raw bytes received from an Altran device, plus device errors. AltranDevice calls onData
 * only while this callback is set.
 */
public interface IAltranDeviceDataCallback extends IDeviceCallback<AltranDevice> {

    /**
     * Callback when the Altran device sends data
     *
     * @param altranDevice the altran device
     * @param data         the data
     */
    void onData(AltranDevice altranDevice, byte[] data);

    /**
     * Callback when an error occurs in the Altran Device
     *
     * @param altranDevice the altran device
     * @param error        the error
     */
    void onError(AltranDevice altranDevice, AltranDeviceError error);

}
