/*
 * Closed outcome of a token fetch: Success carries the token string, Failed carries an HUTError.
 */
package com.obreno.mmx.hutokenmanager.network.result

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

sealed class TokenResult {

    data class Success(val token: String): TokenResult()
    data class Failed(val error: HUTError): TokenResult()

}
