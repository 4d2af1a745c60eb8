package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Callback for make some actions over the device passed as a parameter to its method
 */
public interface GetSmartAppsDeviceCallback {
  /**
   * After the SmartApps device is found, its parameter will be the device itself.
   *
   * @param device SmartApps device found
   *
   * @see CeaSmartAppsDevice
   */
  void onSmartAppsDeviceFound(CeaSmartAppsDevice device);
}
