package com.obreno.mmx.longrangeremote.callbacks

import com.obreno.mmx.longrangeremote.util.LRRError

/**
 * Represents a callback used for handling the results of an OTP (One-Time-Password)
 * authentication step.
 */
interface LRRNeedOTPCallback {
    /**
     * Called when the OTP step results in an error.
     *
     * @param error The [LRRError] object encapsulating details of the error that occurred.
     */
    fun onOtpError(error: LRRError)

    /**
     * Called when the OTP step succeeds.
     *
     * @param otp The one-time password.
     */
    fun onOtpSuccess(otp: String)
}
