/*
 * Turns a failed network response into a CarKeyError. Server errors keep their code and body,
 * network exceptions are classified by type, and unknown failures are serialized into the message.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.network.exception.NoConnectivityException
import com.obreno.mmx.carKey.network.network.NetworkResponse

import javax.net.ssl.SSLPeerUnverifiedException
import java.net.SocketTimeoutException

fun NetworkResponse.Failed<*>.toCarKeyError(): CarKeyError {
    return when (this){
        is NetworkResponse.Failed.ServerError -> {
            // A String body is kept as it is. Any other body becomes its toJson result, or its
            // toString if that is null. A null body becomes an empty string.
            CarKeyError.ServerError(
                status = code,
                body = if(body is String) body.toString() else body?.let { it.toJson() ?: it.toString() } ?: ""
            )
        }
        is NetworkResponse.Failed.NetworkError -> {
            // A SocketTimeoutException gives Timeout, an SSLPeerUnverifiedException gives
            // CertificatePinningFailed, and any unrecognized exception is serialized into
            // UnknownError.
            when(error){
                is SocketTimeoutException -> CarKeyError.Timeout
                is SSLPeerUnverifiedException -> CarKeyError.CertificatePinningFailed
                is NoConnectivityException -> CarKeyError.NetworkError
                else -> CarKeyError.UnknownError(error.toJson())
            }
        }
        is NetworkResponse.Failed.UnknownError -> CarKeyError.UnknownError(error.toJson())
    }
}
