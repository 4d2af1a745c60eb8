package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Receives each device type as it is discovered, together with its session status, plus
 * factory-level errors.
 */
public interface IDeviceFactoryCallback {

    /**
     * Callback with the result when a VNI device appeared
     *
     * @param device                      the device
     * @param deviceAppearedSessionStatus the status of the session
     */
    void onAltranDeviceFound(AltranDevice device, CeaDeviceAppearedSessionStatus deviceAppearedSessionStatus);

    /**
     * Callback with the result when a SmartApps device appeared
     *
     * @param device the device
     * @param deviceAppearedSessionStatus the status of the session
     */
    void onSmartAppsDeviceFound(CeaSmartAppsDevice device, CeaDeviceAppearedSessionStatus deviceAppearedSessionStatus);

    /**
     * Factory failure that is not tied to one discovered device.
     */
    void onError(CeaDeviceFactoryError error);
}
