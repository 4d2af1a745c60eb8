/*
 * Relays the three outcomes of an LRR connect call to the wrapped callback: success as Unit, an
 * OTP request with its listener, and errors.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback

internal class ConfigureLRRVinCallback(val callback: LongRangeRemoteCallback<Unit>) : LRRConnectCallback {

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }

    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        callback.onNeedOTP(listener)
    }

    /**
     * A null error is passed on to onFailure as null.
     */
    override fun onError(error: LRRError?) {
        callback.onFailure(error)
    }
}
