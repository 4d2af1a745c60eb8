/*
 * Relays vehicle information from an LRR request to the wrapped callback, where fresh results,
 * cached data, errors and OTP requests each go to the matching method.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback

internal class GetLEVInformationCallback(val callback: LRRVehicleInformationCallback) :
    LRRGetVehicleInformationCallback {

    override fun onSuccess(vehicleInformation: LRRVehicleInformation?) {
        callback.onSuccess(vehicleInformation)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    override fun needOTP(listener: LRRNeedOTPCallback?) {
        // A null OTP listener is dropped, so onNeedOTP is not called at all in that case.
        listener?.let(callback::onNeedOTP)
    }

    /**
     * Cached data arrives through its own method, so the receiver can tell it apart from a fresh
     * onSuccess result.
     */
    override fun onCachedData(vehicleInformation: LRRVehicleInformation?) {
        callback.onCachedData(vehicleInformation)
    }
}
