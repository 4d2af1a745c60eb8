/*
 * Converts a failed network response into a HUTError. Server errors keep their status code and a
 * text body. Network errors are classified by exception type into Timeout,
 * CertificatePinningFailed or NetworkFailed. Every other error becomes Unknown carrying the error
 * serialized as JSON.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.hutokenmanager.network.exception.NoConnectivityException
import com.obreno.mmx.hutokenmanager.network.network.NetworkResponse
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

internal fun NetworkResponse.Failed<*>.toHUTError() = when (this) {
    is NetworkResponse.Failed.ServerError -> {
        // String bodies pass through unchanged, other bodies are serialized to JSON with toString
        // as a fallback, and a null body gives an empty string.
        val stringBody = when {
            body is String -> body.toString()
            else -> body?.toJson() ?: body?.toString() ?: ""
        }
        HUTError.ServerError(code, stringBody)
    }

    is NetworkResponse.Failed.NetworkError -> when (error) {
        is SocketTimeoutException -> HUTError.Timeout
        is SSLPeerUnverifiedException -> HUTError.CertificatePinningFailed
        is NoConnectivityException -> HUTError.NetworkFailed
        else -> HUTError.Unknown((error).toJson())
    }

    is NetworkResponse.Failed.UnknownError -> HUTError.Unknown(error.toJson())
}
