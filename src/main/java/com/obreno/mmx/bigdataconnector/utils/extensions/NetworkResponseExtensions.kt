/*
 * Turns a failed NetworkResponse into a BDCError, keeping the server status and body and
 * classifying network exceptions by type.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.network.exception.NoConnectivityException
import com.obreno.mmx.bigdataconnector.network.network.NetworkResponse

import java.net.SocketTimeoutException

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * A String body is used as is, any other body becomes JSON, and a null body becomes an empty
 * string.
 */
fun NetworkResponse.Failed<*>.toBDCError(): BDCError = when (this) {
    is NetworkResponse.Failed.ServerError<*> -> BDCError.ServerError(
        this.code,
        when (this.body) {
            is String -> this.body.toString()
            else -> this.body?.toJson() ?: this.body?.toString() ?: ""
        }
    )
    is NetworkResponse.Failed.NetworkError -> {
        // Other exceptions become Unknown, with the exception serialized to JSON.
        when (this.error) {
            is SocketTimeoutException -> BDCError.TimeOut
            is SSLPeerUnverifiedException -> BDCError.CertificatePinningFailed
            is NoConnectivityException -> BDCError.NetworkProblem
            else -> BDCError.Unknown(this.error.toJson())
        }
    }
    is NetworkResponse.Failed.UnknownError -> BDCError.Unknown(this.error.toJson())
}
