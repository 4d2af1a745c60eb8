/*
 * Forwards the OTP code string from authentication, or the AMError on failure, to the wrapped
 * callback without changing it.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class GetOTPCodeCallback(val callback: AuthentManagerCallback<String>) : GetOTPCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(otp: String) {
        callback.onSuccess(otp)
    }
}
