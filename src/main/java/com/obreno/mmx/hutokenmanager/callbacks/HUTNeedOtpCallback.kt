/*
 * Callback for a new OTP or an AMError; unlike RCZNeedOTPCallback, neither argument is nullable.
 */
package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.authent.AMError

interface HUTNeedOtpCallback {
    fun onOtpSuccess(newOtp: String)
    fun onOtpError(error: AMError)
}
