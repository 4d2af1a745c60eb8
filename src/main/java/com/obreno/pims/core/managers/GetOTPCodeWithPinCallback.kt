/*
 * Forwards the OTP code string from the PIN-based request, or the AMError on failure, to the
 * wrapped callback unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class GetOTPCodeWithPinCallback(val callback: AuthentManagerCallback<String>) : GetOTPCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(otp: String) {
        callback.onSuccess(otp)
    }
}
