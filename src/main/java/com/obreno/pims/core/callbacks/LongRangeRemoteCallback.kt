/*
 * Reports a nullable T result or a nullable LRRError, or hands over an LRRNeedOTPCallback.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError

interface LongRangeRemoteCallback<in T> {
    fun onSuccess(result : T?)
    fun onFailure(error : LRRError?)
    fun onNeedOTP(callback: LRRNeedOTPCallback?)
}
