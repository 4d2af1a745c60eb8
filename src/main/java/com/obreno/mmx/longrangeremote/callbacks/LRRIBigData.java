/*
 * Requests vehicle information. Both methods report through a vehicle information callback, and
 * refresh also takes a cached flag.
 */
package com.obreno.mmx.longrangeremote.callbacks;

public interface LRRIBigData {
    void getLEVInformation(LRRGetVehicleInformationCallback callback);
    void refreshLEVInformation(boolean cached, LRRGetVehicleInformationCallback callback);
}
