/*
 * Relays vehicle-information events from the long-range remote library to an
 * LRRVehicleInformationCallback, passing success, cached data, failure and OTP requests through
 * one to one.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback

/**
 * @suppress
 */
class RefreshLEVInformationCallback(private val callback : LRRVehicleInformationCallback) : LRRGetVehicleInformationCallback{
    override fun onSuccess(vehicleInformation: LRRVehicleInformation?) {
        callback.onSuccess(vehicleInformation)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    /**
     * A null OTP listener is dropped, so onNeedOTP is only called with a non-null listener, while
     * the other methods pass nulls on as received.
     */
    override fun needOTP(listener: LRRNeedOTPCallback?) {
        listener?.let(callback::onNeedOTP)
    }

    override fun onCachedData(vehicleInformation: LRRVehicleInformation?) {
        callback.onCachedData(vehicleInformation)
    }
}
