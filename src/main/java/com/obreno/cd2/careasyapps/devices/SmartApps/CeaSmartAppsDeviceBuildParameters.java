/*
 * Empty subtype that CeaSmartAppsDevice requires whenever build parameters are not null.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;

public class CeaSmartAppsDeviceBuildParameters extends CeaDeviceBuildParameters{
}
