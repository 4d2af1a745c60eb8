package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * Callback used to provide results from RCZ token request interactions.
 */
interface RCZTokenCallback {
    /**
     * Receives the RCZ token string once the request or refresh succeeds.
     */
    fun onRCZTokenSuccess(tokenRcz: String)

    /**
     * Provide a callback in order to provide an OTP to the interaction, if needed.
     */
    fun onNeedOTP(callback: RCZNeedOTPCallback)
    /**
     * Reports the failure as an HUTError rather than as the authentication layer's AMError.
     */
    fun onRCZTokenError(error: HUTError)
}
