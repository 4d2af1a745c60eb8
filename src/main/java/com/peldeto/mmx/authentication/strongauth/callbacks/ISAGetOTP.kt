package com.peldeto.mmx.authentication.strongauth.callbacks

import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Receives a one-time password, or why none could be had.
 */
interface ISAGetOTP {
    fun onSuccess(otp: String)
    fun onFailure(error: SAError)
}
