/*
 * Adapts the library's LEV doors callback to LRRCommandCallback, forwarding the correlation id,
 * the failure and the OTP request exactly as received.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback

class SendDoorsCommandCallback(private val callback: LRRCommandCallback<Any>) :
    LRRGetLEVDoorsCallBack {
    override fun onSuccess(correlationId: String?) {
        callback.onSuccess(correlationId)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }

    /**
     * Only the started flag reaches the wrapped callback; lrrVehicleInformation is not passed on
     * here, unlike the scheduling callbacks that wrap it in a RemoteResult.
     */
    override fun onResult(started: Boolean, lrrVehicleInformation: LRRVehicleInformation?) {
        callback.onResult(started)
    }

}
