/*
 * Keeps an issued token set with its creation time in milliseconds and reports whether its
 * lifetime has passed.
 */
package com.obreno.mmx.basicauthcvs.api.model

import java.util.Date

const val MILLISECOND_TO_SECOND = 1000

data class TokenCVS(
    val accessToken: String,
    val refreshToken: String,
    val idToken: String,
    val scope: String,
    val type: String,
    val expiresIn: Int,
    val creationDate: Long
) {
    // expiresIn is in seconds, creationDate in milliseconds
    fun isExpired(): Boolean {
        // E.g. creationDate 5000 with expiresIn 60 gives 65000 ms.
        val expirationTime = creationDate + expiresIn * MILLISECOND_TO_SECOND
        val currentDateTime = Date().time
        return expirationTime < currentDateTime
    }
}
