package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.authent.AMError

/**
 * Callback to provide newly OTP code from interaction results, if needed.
 */
interface RCZNeedOTPCallback {
    /**
     * The OTP is passed through as a raw string; errors keep their AMError type.
     */
    fun onOtpSuccess(newOtp: String?)
    fun onOtpError(error: AMError?)
}
