/*
 * Forwards each event of the LEV warning command callback to an LRRCommandCallback: the
 * correlation id on acknowledgement, the LRRError on failure, the Boolean result, and any OTP
 * request with its listener, which may be null.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRCommandCallback

class SendWarningCommandCallback(private val callback: LRRCommandCallback<Any>) :
    LRRGetLEVWarningCallback {
    override fun onSuccess(correlationId: String?) {
        callback.onSuccess(correlationId)
    }

    override fun onFailure(error: LRRError?) {
        callback.onFailure(error)
    }

    override fun onResult(result: Boolean) {
        callback.onResult(result)
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }
}
