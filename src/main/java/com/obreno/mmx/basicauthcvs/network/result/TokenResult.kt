/*
 * Reports a token request as either a token string or a BCVSError.
 */
package com.obreno.mmx.basicauthcvs.network.result

import com.obreno.mmx.basicauthcvs.enums.BCVSError

sealed class TokenResult {
    class Success(val token: String) : TokenResult()
    class Failed(val error: BCVSError) : TokenResult()
}
