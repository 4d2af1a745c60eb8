/*
 * Adapts an LRRScheduleChargingCallback to LRRCommandCallback. The correlation id, the failure and
 * the OTP request are forwarded unchanged, and the final outcome is packed into a RemoteResult
 * before it is delivered.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.model.RemoteResult

class ScheduleImmediateChargingCallback(private val callback: LRRCommandCallback<Any>) :
    LRRScheduleChargingCallback {
    override fun onSuccess(correlationId: String?) {
        callback.onSuccess(correlationId)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    override fun onResult(
        isStarted: Boolean,
        vehicleInformation: LRRVehicleInformation?
    ) {
        // The started flag and the optional vehicle information are combined into one
        // RemoteResult, since the wrapped onResult receives a single value.
        callback.onResult(RemoteResult(isStarted,vehicleInformation))
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }
}
