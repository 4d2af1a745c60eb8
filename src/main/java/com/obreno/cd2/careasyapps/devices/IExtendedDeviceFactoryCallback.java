package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Extended interface used iternally by the devices factory.
 * <p>
 * This interface is to be used for internal purposes (protected) and is not intended to be exported to the exterior.
 *
 */
interface IExtendedDeviceFactoryCallback<T extends CeaDevice> extends IDeviceFactoryCallback {

    /**
     * Called internally when a found device is dropped, with the error that caused it.
     */
    void onDiscardThisDevice(CeaDevice device, CeaError error);

}
