/*
 * Device callback for smart-apps devices that adds appeared and disappeared notices to
 * IDeviceCallback. The transport listener in CeaSmartAppsDevice sends both, with the device itself
 * as the first argument.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.IDeviceCallback;

public interface ISmartAppsDeviceCallback<T extends CeaDevice> extends IDeviceCallback<CeaSmartAppsDevice>{

    void onSmartAppsDeviceAppeared(CeaSmartAppsDevice device, CeaDeviceAppearedSessionStatus status);
    void onSmartAppsDeviceDisappeared(CeaSmartAppsDevice device, CeaDeviceDisappearedCause cause);
    /**
     * The type parameter only sets the device type for this method; appeared and disappeared
     * always take a CeaSmartAppsDevice.
     */
    void error(T device, CeaDeviceError error);
}
