package com.peldeto.mmx.tcu.utils

/**
 * Component errors
 */
sealed class TCUError
/**
 * The private constructor limits subclasses to those nested here, so each code stays tied to its
 * message.
 */
private constructor(val code: Int, val message : String) {

    // ServerError also reports status and body; the others print only code and message, for
    // example "Timeout(2201, Timeout)".
    override fun toString(): String {
        return if (this is ServerError)
            "${this::class.java.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        else
            "${this::class.java.simpleName}($code, $message)"
    }

    // Keeps UNKNOWN_ERROR but carries the caller's description as its message.
    class UnknownError(description: String)
        : TCUError(ErrorCode.UNKNOWN_ERROR, description)

    /**
     * Indicates a network time out
     */
    object Timeout
        : TCUError(ErrorCode.TIMEOUT_ERROR, ErrorMessage.TIMEOUT_ERROR)

    /**
     * Indicates Internet connection has not been granted or device is not connected to the internet
     * Indicates networks problems
     */
    object NetworkError : TCUError(ErrorCode.NO_INTERNET, ErrorMessage.NO_INTERNET)

    /**
     * Indicates the response from the remote task did not contain data
     */
    object InvalidResponse
        : TCUError(ErrorCode.INVALID_RESPONSE, "Invalid return: empty data")

    /**
     * Indicates an error returned in the http response
     */
    data class ServerError(val status: Int, val body: String) :
        TCUError(ErrorCode.SERVER_ERROR, ErrorMessage.SERVER_ERROR) {

        // Keeps the base class format instead of the generated data class one
        override fun toString(): String = super.toString()
    }

    /**
     * Indicates a security error (like a certificate pinning has failed)
     */
    object CertificatePinningFailed :
        TCUError(ErrorCode.CERTIFICATE_ERROR, ErrorMessage.CERTIFICATE_PINNING_ERROR)

    // Raised when the component is used before its configuration is set.
    object NotConfigured :
        TCUError(ErrorCode.NOT_CONFIGURED, "TCU not configured")

    // The name goes into the message, so "vin" gives "Invalid vin parameter".
    data class InvalidParams(val name: String) :
        TCUError(ErrorCode.INVALID_PARAM, "Invalid $name parameter")

    data class MissingParams(val name: String) :
        TCUError(ErrorCode.MISSING_PARAMS, "Missing $name parameter")
}
