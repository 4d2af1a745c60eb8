/*
 * Reports a command's outcome: a result, a nullable success or failure, or an LRRNeedOTPCallback.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError

interface LRRCommandCallback<in T> {
    fun onResult(result: T)
    fun onSuccess(result: T?)
    fun onFailure(error: LRRError?)
    fun onNeedOTP(listener : LRRNeedOTPCallback?)
}
