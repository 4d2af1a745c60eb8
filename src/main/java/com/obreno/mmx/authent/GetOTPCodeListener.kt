/*
 * Bridges the strong-auth OTP request to GetOTPCallback. A received OTP is passed on as-is, and a
 * failure is logged as a warning and converted to the app's error type.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.authent.util.extensions.warning
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError

class GetOTPCodeListener(private val callback: GetOTPCallback) : ISAGetOTP {

    override fun onSuccess(otp: String) {
        // Only the event is written to the debug log, not the OTP value.
        debug("getOTPCode::onSuccess", "otp received")
        callback.onSuccess(otp)
    }

    /**
     * The SAError text is logged before toAMError converts it.
     */
    override fun onFailure(error: SAError) {
        warning("getOTPCode::onFailure", error.toString())
        callback.onFailure(error.toAMError())
    }
}
