/*
 * Lists the two causes for a device disappearing: the device lost or the transport lost.
 */
package com.obreno.cd2.careasyapps.devices;

public enum CeaDeviceDisappearedCause {
    DEVICE_LOST,
    TRANSPORT_LOST
}
