/*
 * Wraps a token response: a status string, an optional error, and an optional nested
 * IDTokenResult.
 */
package com.base.domain.entities

data class IDTokenResponse(
    var status: String, var error: PIMSError? = null, var result: IDTokenResult? = null
) {
    data class IDTokenResult(var type: String? = null, var token: String? = "")
}
