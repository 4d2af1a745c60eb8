/*
 * Declares token retrieval returned directly, and OTP retrieval delivered through a callback.
 */
package com.peldeto.mmx.tcu.network.provider

import com.peldeto.mmx.tcu.network.result.TokenResult

interface IAuthProvider {
    fun getToken(): TokenResult

    fun getOtp(result: (TokenResult)->(Unit))

}
