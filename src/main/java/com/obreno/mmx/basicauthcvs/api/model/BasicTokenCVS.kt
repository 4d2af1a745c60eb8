/*
 * Keeps a token set with its creation date and reports expiry by adding the lifetime to that date.
 */
package com.obreno.mmx.basicauthcvs.api.model

import java.util.Date

@Deprecated("BasicTokenCVS replaced by TokenCVS")
internal class BasicTokenCVS(
    val accessToken: String,
    val refreshToken: String,
    val idToken: String,
    val scope: String,
    val tokenType: String,
    val expiresIn: Int,
    val creationDate: Date
) {

    fun isExpired(): Boolean {
        // expiresIn counts seconds: 60 moves expiry 60000 ms past creationDate.
        return ((creationDate.time + (expiresIn * 1000)) < Date().time)
    }
}
