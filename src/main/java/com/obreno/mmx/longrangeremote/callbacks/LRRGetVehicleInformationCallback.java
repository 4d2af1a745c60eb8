/*
 * Vehicle information callback: besides success and failure, it can receive cached vehicle data
 * and a request for a one-time password.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;

public interface LRRGetVehicleInformationCallback extends LRRBaseCallback<LRRVehicleInformation>
{
    void onCachedData(LRRVehicleInformation vehicle);

    void needOTP(LRRNeedOTPCallback callback);
}
