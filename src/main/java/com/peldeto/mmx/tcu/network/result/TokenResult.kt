/*
 * Models a token fetch outcome: the token string or a TCUError.
 */
package com.peldeto.mmx.tcu.network.result

import com.peldeto.mmx.tcu.utils.TCUError

sealed class TokenResult {
    data class Success(val token: String) : TokenResult()
    data class Failed(val error: TCUError) : TokenResult()
}
