/*
 * Wraps a status string with an optional error and an optional nested result holding a nullable
 * OTP.
 */
package com.base.domain.entities

data class OTPCodeWithPinResponse(
    var status: String,
    var error: PIMSError? = null,
    val result: OTPCodeWithPinResult? = null
){
    data class OTPCodeWithPinResult(
        var otp: String? = null
    )
}
