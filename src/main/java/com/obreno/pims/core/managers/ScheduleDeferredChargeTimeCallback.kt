/*
 * Adapts a charge-scheduling callback from the long-range remote library to LRRCommandCallback.
 * The correlation id, the failure and the OTP request are forwarded unchanged, while the final
 * outcome is packed into a RemoteResult.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.model.RemoteResult

class ScheduleDeferredChargeTimeCallback(private val callback: LRRCommandCallback<Any>) :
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
        // The started flag and the optional vehicle information are merged into one RemoteResult
        // because the wrapped onResult takes a single argument.
        callback.onResult(RemoteResult(isStarted,vehicleInformation))
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }
}
