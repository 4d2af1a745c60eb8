/*
 * Turns each kind of failed network response into a BCVSError. Server errors keep their status
 * code and a text body. Network errors are sorted by exception type. Unknown errors carry the
 * exception serialised as JSON.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.network.network.NetworkResponse
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

internal fun NetworkResponse.Failed<*>.toBCVSError(): BCVSError =
    when (this) {
        is NetworkResponse.Failed.ServerError<*> -> {
            // String bodies are kept as they are, other bodies are serialised with toJson, and a
            // null body becomes an empty string.
            BCVSError.ServerError(
                code,
                body = when (body) {
                    is String -> body
                    else -> body?.toJson() ?: body?.toString().orEmpty()
                }
            )
        }
        is NetworkResponse.Failed.NetworkError -> {
            // Only timeouts and SSL peer verification failures get their own errors; any other
            // exception becomes NetworkProblem.
            when (error) {
                is SocketTimeoutException -> {
                    BCVSError.Timeout
                }
                is SSLPeerUnverifiedException -> {
                    BCVSError.CertificatePinningFailed
                }
                else -> {
                    BCVSError.NetworkProblem
                }
            }
        }
        is NetworkResponse.Failed.UnknownError -> {
            BCVSError.Unknown(
                error.toJson()
            )
        }
    }
