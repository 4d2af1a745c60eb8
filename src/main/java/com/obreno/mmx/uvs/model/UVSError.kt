package com.obreno.mmx.uvs.model

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.uvs.enums.InvalidCauseEnum

/**
 * Codes are grouped by hundreds: 21xx parameters, 22xx network and server, 23xx authentication and
 * configuration.
 */
const val UNKNOWN_ERROR = 2000

const val MISSING_PARAMETER_ERROR = 2101
const val INVALID_PARAMETER_ERROR = 2102

const val TIMEOUT_ERROR = 2201
const val NETWORK_ERROR = 2202
const val INVALID_RETURN_ERROR = 2203
const val SERVER_ERROR = 2204

const val COMPONENT_ERROR = 2207
const val CERTIFICATE_PINNING_FAILED = 2208

const val AUTHENTICATION_ERROR = 2301

const val NOT_CONFIGURED = 2344
const val ID_NOT_FOUND = 2346

/**
 * Each subtype fixes its own code and message. An UnknownError built without customMessage reads
 * "Unknown error, null", since the null is put into the string as is.
 */
sealed class UVSError(
    val code: Int,
    val message: String
) {
    /**
     * Unknown error
     * @property customMessage - additional message appended to the error message
     */
    data class UnknownError(val customMessage: String? = null)
        : UVSError(2000, "Unknown error, $customMessage")

    /**
     * Missing parameter
     * @property name - name of missing parameter
     */
    data class MissingParams(val name: String)
        : UVSError(2101, "Missing $name parameter")

    /**
     * Invalid parameter
     * @property name - name of invalid parameter
     */
    data class InvalidParams(val name: String)
        : UVSError(2102, "Invalid $name parameter")

    /**
     * Call request timeout
     */
    object Timeout
        : UVSError(2201, "Timeout")

    /**
     * No Internet
     */
    object NetworkError
        : UVSError(2202, "Network problem : No internet")

    /**
     * Invalid response
     * @property cause - invalid return reason
     */
    data class InvalidResponse(val cause: InvalidCauseEnum)
        : UVSError(2203, "Invalid return: ${cause.message}")

    /**
     * Server return error
     * @property status - HTTP status of error server return
     * @property body - Description of error return by server
     */
    data class ServerError(
        val status: Int,
        val body: String
    ) : UVSError(2204, "Server Error") {

        // A data class would otherwise generate its own toString from status and body only.
        // Forwarding to the sealed parent keeps code and message in the output.
        override fun toString(): String {
            return super.toString()
        }
    }

    /**
     * Certificate Pinning returned an error.
     */
    object CertificatePinningFailed
        : UVSError(2208, "Certificate pinning failed")

    /**
     * Need client to use a Basic Authentication
     */
    object NeedBasicAuthentication
        : UVSError(2301,"Need Basic Authentication")

    /**
     * IComponent AuthenticManager return an error
     * @property error - [AMError]
     */
    data class ComponentError(
        val error: AMError
    ) : UVSError(2207,"AuthentManager error")

    /**
     * Client need to configure UVS before all
     */
    object NotConfigured
        : UVSError(2344,"UVS not configured")

    /**
     * Steps not found
     * @property stepsID - id of step
     */
    data class StepsNotFound(private val stepsID: String)
        : UVSError(2346,"No Steps for this stepsID: $stepsID")

    /**
     * Data subtypes that do not override toString get the generated one instead of this, so this
     * format shows up for the objects and ServerError. Timeout prints "Timeout(2201, Timeout)".
     */
    override fun toString(): String {
        // ServerError adds status and body to code and message, for example "ServerError(code:
        // 2204, message: Server Error, status: 500, body: ...)".
        return when (this) {
            is ComponentError -> "${javaClass.simpleName}(error: $error)"
            is ServerError -> "${javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
            else -> "${javaClass.simpleName}($code, $message)"
        }
    }
}
