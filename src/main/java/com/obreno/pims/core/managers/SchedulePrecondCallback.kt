/*
 * Adapts the preconditioning-schedule callback of the long-range remote library to
 * LRRCommandCallback. The correlation id, the failure and the OTP request are passed on as
 * received, while the final outcome becomes a RemoteResult.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.model.RemoteResult

class SchedulePrecondCallback(private val callback: LRRCommandCallback<Any>) :
    LRRSchedulePrecondCallback {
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
        // The started flag and the optional vehicle information travel together in one
        // RemoteResult because the wrapped onResult takes a single argument.
        callback.onResult(RemoteResult(isStarted,vehicleInformation))
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }
}
