/*
 * Adapts an LRRConnectCallback to a LongRangeRemoteCallback of Unit, mapping connection success to
 * onSuccess with Unit and passing OTP requests through.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback

/**
 * @suppress
 */
class SubscribeToLRRNotificationsCallback(private val callback: LongRangeRemoteCallback<Unit>) :
    LRRConnectCallback {

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }

    /**
     * The library names its failure event onError, and it is routed to the wrapped callback's
     * onFailure with an LRRError that may be null.
     */
    override fun onError(error: LRRError?) {
        callback.onFailure(error)
    }
}
