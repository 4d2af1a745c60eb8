/*
 * Maps a failed NetworkResponse onto a UVSError. Server errors keep their status code and body
 * text, and network errors are classified by exception type. Anything else becomes UnknownError
 * carrying the error serialized with toJson.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.uvs.model.UVSError
import com.obreno.mmx.uvs.network.exception.NoConnectivityException
import com.obreno.mmx.uvs.network.network.NetworkResponse
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

internal fun NetworkResponse.Failed<*>.toUVSError(): UVSError {
    return when (this) {
        is NetworkResponse.Failed.ServerError -> {
            // String bodies pass through as they are, and other bodies are serialized with toJson,
            // falling back to toString if that yields null. A null body becomes an empty string.
            val message = when (val responseBody = body) {
                is String -> responseBody.toString()
                else -> responseBody?.toJson() ?: responseBody?.toString()
            } ?: ""

            UVSError.ServerError(status = code, body = message)
        }
        is NetworkResponse.Failed.NetworkError -> {
            val cause = error
            // A SocketTimeoutException gives Timeout, and an SSLPeerUnverifiedException gives
            // CertificatePinningFailed.
            when (cause) {
                is SocketTimeoutException -> UVSError.Timeout
                is SSLPeerUnverifiedException -> UVSError.CertificatePinningFailed
                is NoConnectivityException -> UVSError.NetworkError
                else -> {
                    val errorString = error.toJson()
                    UVSError.UnknownError(errorString)
                }
            }
        }
        is NetworkResponse.Failed.UnknownError -> {
            val errorString = error.toJson()
            UVSError.UnknownError(errorString)
        }
    }
}
