/*
 * Maps a failed network response to a TCUError, picking the error kind from the failure subtype.
 * Server errors keep the status code and the body as text. Network failures are split into
 * certificate pinning, no connectivity and other causes, and the remaining causes are serialized
 * to JSON inside UnknownError.
 */
package com.peldeto.mmx.tcu.utils.extensions

import com.peldeto.mmx.tcu.network.exception.NoConnectivityException
import com.peldeto.mmx.tcu.network.network.NetworkResponse
import com.peldeto.mmx.tcu.utils.TCUError

import javax.net.ssl.SSLPeerUnverifiedException

fun NetworkResponse.Failed<*>.toTCUError(): TCUError {
    return when (this) {
        is NetworkResponse.Failed.ServerError<*> -> {
            // A String body is kept as it is, null becomes an empty string, and any other body
            // goes through toJson.
            val bodyJson = when (val body = this.body) {
                is String -> body.toString()
                null -> ""
                else -> body.toJson()
            }
            TCUError.ServerError(code, bodyJson)
        }
        is NetworkResponse.Failed.NetworkError -> {
            // Only SSLPeerUnverifiedException and NoConnectivityException get dedicated errors.
            // Other throwables are serialized into UnknownError.
            when (error) {
                is SSLPeerUnverifiedException -> TCUError.CertificatePinningFailed
                is NoConnectivityException -> TCUError.NetworkError
                else -> TCUError.UnknownError(error.toJson())
            }
        }
        is NetworkResponse.Failed.UnknownError -> {
            TCUError.UnknownError(error.toJson())
        }
    }
}
