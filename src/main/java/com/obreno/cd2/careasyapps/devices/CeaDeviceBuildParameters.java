/*
 * Empty parameter type that CeaDeviceBuilder passes to every device constructor.
 */
package com.obreno.cd2.careasyapps.devices;

public class CeaDeviceBuildParameters implements ICeaDeviceBuildParameters {}
