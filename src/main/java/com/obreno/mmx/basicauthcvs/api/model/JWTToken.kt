/*
 * Wraps a token payload and checks it: expiry against now or a given date, and validity by
 * matching audience and issuer.
 */
package com.obreno.mmx.basicauthcvs.api.model

import java.util.Date

internal data class JWTToken(
        private val payload: Payload
) {

    fun isExpired(): Boolean {
        // The payload's expirationDate is in epoch seconds, so it is scaled by 1000L to
        // milliseconds.
        return (Date(payload.expirationDate * 1000L).before(Date()))
    }

    private fun isAUDValid(clientID: String): Boolean {
        // Only the first audience entry is compared; a null audience gives false.
        payload.aud?.get(0)?.let {
            return (it == clientID)
        }
        return false
    }

    private fun isISSValid(url: String): Boolean {
        return payload.iss?.let {
            it == url
        } ?: run {
            false
        }
    }

    fun isExpValid(downloadTokenDate: Date): Boolean {

        // True when expiry falls before the given date.
        return Date(payload.expirationDate * 1000L).before(downloadTokenDate)
    }

    fun isValid(clientId: String, url: String): Boolean = isAUDValid(clientId) &&
            isISSValid(url)
}
