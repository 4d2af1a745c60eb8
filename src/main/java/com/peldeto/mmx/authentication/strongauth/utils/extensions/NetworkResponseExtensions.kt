/*
 * Turns a failed network response into an SAError. Server errors are reduced to a status code and
 * body text and passed to handleCVSError. Network errors are classified by their exception type.
 * Any other failure becomes UnknownError carrying the serialized error.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.network.exception.NoConnectivityException
import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

fun NetworkResponse.Failed<*>.toSAError(): SAError {
    return when (this) {
        is NetworkResponse.Failed.ServerError<*> -> {
            // A String body is used as is. Any other body is serialized with toJson, falling back
            // to toString, and a null body yields an empty string, so the matching below always
            // has text.
            val body = when (val errorBody = this.body) {
                is String -> this.body.toString()
                else -> errorBody?.toJson() ?: this.body?.toString() ?: ""
            }
            handleCVSError(this.code, body)
        }
        is NetworkResponse.Failed.NetworkError -> when (this.error) {
            is SocketTimeoutException -> SAError.Timeout
            is SSLPeerUnverifiedException -> SAError.CertificatePinningFailed
            is NoConnectivityException -> SAError.NetworkProblem
            else -> SAError.UnknownError(error.toJson())
        }
        is NetworkResponse.Failed.UnknownError -> SAError.UnknownError(error.toJson())
    }
}

private fun handleCVSError(status: Int, body: String): SAError {
    // Only status 403 inspects the body. Every other status becomes a generic ServerError carrying
    // the status and body.
    return when (status) {
        // 403 is an HTTP FORBIDDEN
        403 -> {
            // We embedded checks on 403 error returned by the server to raise SAError exceptions
            // according to them. (one for invalid phone number, one for invalid OTP format,
            // and one for expired OTP)
            val isInvalidPhone = body.contains("the phone number", ignoreCase = true) and
                    body.contains("is invalid", ignoreCase = true)
            // The checks run in order, so a body that matches several returns the first match. For
            // example, "The OTP has expired and is invalid" gives ServerRefusedSmsCode, not
            // ServerSmsCodeExpired.
            if (isInvalidPhone)
                SAError.ServerRefusedPhoneNumber
            else {
                val isInvalidSmsCode = body.contains("the otp", ignoreCase = true) and
                        body.contains("is invalid", ignoreCase = true)
                if (isInvalidSmsCode)
                    SAError.ServerRefusedSmsCode
                else {
                    val isExpiredSmsCode = body.contains("expired", ignoreCase = true)
                    if (isExpiredSmsCode)
                        SAError.ServerSmsCodeExpired
                    else
                        SAError.ServerError(status, body)
                }
            }
        }
        else -> SAError.ServerError(status, body)
    }
}
