package com.obreno.pims.core.callbacks

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError

/**
 * This Callback aims to follow the [LRRVehicleInformation] evolution.
 * The request can complete after receiving [onSuccess] or [onFailure].
 */
interface LRRVehicleInformationCallback {

    /**
     * Receiving complete [LRRVehicleInformation]
     *
     * @param result contains [LRRVehicleInformation]
     */
    fun onSuccess(result: LRRVehicleInformation?)

    /**
     * Failure of the [getVehicleInformation] call
     *
     * [LRRError] is the error content
     */
    fun onFailure(error : LRRError?)

    /**
     *   Receiving required information to process the [getVehicleInformation] request
     *
     *   @param callback contains callback for OTP
     */
    fun onNeedOTP(callback : LRRNeedOTPCallback)

    /**
     * Callback used to receive a [LRRVehicleInformation] initialized according to the
     * last [LRRVehicleInformation] present in the local cache.
     *
     * @param vehicleInformation the cached vehicle information
     */
    fun onCachedData(vehicleInformation: LRRVehicleInformation?)
}
