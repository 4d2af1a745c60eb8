/*
 * Adapts the callback-based IAuthentManager to IAuthProvider by turning each outcome into a
 * TokenResult passed to one lambda. Successes become TokenResult.Success carrying the token or OTP
 * string. Failures are logged as warnings and converted with toHUTError into TokenResult.Failed.
 * Nothing is cached or retried here, so every call reaches the authent manager, and the lambda
 * runs on whatever thread that manager invokes its callback from.
 */
package com.obreno.mmx.hutokenmanager.interactors

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.toHUTError
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import com.obreno.mmx.hutokenmanager.utils.extensions.warning

internal class AuthProvider(
    private val authent: IAuthentManager
) : IAuthProvider {

    override fun getCVSToken(result: (result: TokenResult) -> Unit) {
        verbose("getCVSToken")
        authent.getCVSToken(object : CVSTokenCallback {
            override fun onSuccess(token: String) {
                result(TokenResult.Success(token))
            }

            override fun onFailure(error: AMError) {
                warning("getCVSToken::onFailure", "error: $error")
                result(TokenResult.Failed(error.toHUTError()))
            }
        })
    }

    /**
     * Unlike getCVSToken there is no entry log, and the success log leaves the OTP value out.
     */
    override fun getOtp(result: (result: TokenResult) -> Unit) {
        authent.getOTPCode(object : GetOTPCallback {
            override fun onSuccess(otp: String) {
                debug("otp::onSuccess", "OTP received")
                result(TokenResult.Success(otp))
            }

            override fun onFailure(error: AMError) {
                warning("otp::onFailure", "$error")
                result(TokenResult.Failed(error.toHUTError()))
            }
        })
    }
}
