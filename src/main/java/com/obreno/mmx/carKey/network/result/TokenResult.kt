/*
 * Outcome of a token request: the token string, or a CarKeyError.
 */
package com.obreno.mmx.carKey.network.result

import com.obreno.mmx.carKey.enums.CarKeyError

sealed class TokenResult {
    data class Success(val token: String) : TokenResult()
    data class Failed(val error: CarKeyError) : TokenResult()
}
