/*
 * Says whether a device appeared with a CEA session or without one.
 */
package com.obreno.cd2.careasyapps.devices;

public enum CeaDeviceAppearedSessionStatus {
    WITH_SESSION,
    WITH_NO_SESSION
}
