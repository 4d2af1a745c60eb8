/*
 * Models each car-key failure as a closed set of subtypes, each fixing one integer code from the
 * shared constants and a readable message. Failures with no detail are singleton objects, while
 * those that carry detail are data classes whose constructor fields hold it. All text rendering
 * goes through the base toString, so every subtype prints in one shared format.
 */
package com.obreno.mmx.carKey.enums

import com.obreno.mmx.authent.AMError

sealed class CarKeyError(val code: Int, val message: String) {
    object Timeout : CarKeyError(TIMEOUT_ERROR, "timeout")
    object NetworkError : CarKeyError(NETWORK_ERROR, "Network problem : No internet")
    object CertificatePinningFailed : CarKeyError(CERTIFICATE_PINNING_FAILED, "Certificate pinning failed")
    data class InvalidResponse(val cause: InvalidCauseEnum) : CarKeyError(INVALID_RETURN_ERROR, "Invalid return: ${cause.message}") {
        /**
         * A data class would otherwise generate its own toString listing only its constructor
         * fields. Delegating to super keeps the shared format with code and message, and each data
         * subtype below repeats this.
         */
        override fun toString(): String = super.toString()
    }
    data class ServerError(val status: Int, val body: String) : CarKeyError(SERVER_ERROR, "Server Error") {
        override fun toString(): String = super.toString()
    }
    data class CEAError(val status: Int, val info: String) : CarKeyError(CEA_ERROR, "CEA Error") {
        override fun toString(): String = super.toString()
    }
    /**
     * A null customMessage is put into the text as the word null, giving "Unknown error, null".
     */
    data class UnknownError(val customMessage: String? = null) : CarKeyError(UNKNOWN_ERROR, "Unknown error, $customMessage") {
        override fun toString(): String = super.toString()
    }
    data class ComponentError(val error: AMError) : CarKeyError(COMPONENT_ERROR, "AuthentManager error") {
        override fun toString(): String = super.toString()
    }
    object BluetoothPoweredOff : CarKeyError(BLUETOOTH_DISABLED_ERROR, "Bluetooth need to be activated on the phone")
    object SmartPhoneNotPaired : CarKeyError(SMARTPHONE_NOT_PAIRED, "SmartPhone not paired with the vehicle")
    object NotConfigured : CarKeyError(NOT_CONFIGURED, "CarKey not configured")
    data class MissingParams(val name: String) : CarKeyError(MISSING_PARAMETER_ERROR, "Missing ${name} parameter") {
        override fun toString(): String = super.toString()
    }
    data class InvalidParams(val name: String) : CarKeyError(INVALID_PARAMETER_ERROR, "Invalid ${name} parameter") {
        override fun toString(): String = super.toString()
    }
    object NeedBasicAuthentication : CarKeyError(AUTHENTICATION_ERROR, "Need Basic Authentication")
    object InvalidKeyCarPosition : CarKeyError(INVALID_CAR_KEY_POSITION_ERROR, "Invalid key car position")
    object InvalidSignature : CarKeyError(INVALID_SIGNATURE, "Invalid signature")
    object InvalidTimestamp : CarKeyError(INVALID_TIMESTAMP, "Invalid timestamp")
    object OwnerError : CarKeyError(OWNER_ERROR, "You aren't the owner of this vehicle")

    /**
     * Only ComponentError, CEAError and ServerError print their extra fields, and ComponentError
     * leaves out code and message. For example, InvalidResponse(NO_DATA) renders as
     * InvalidResponse(2203, Invalid return: No data).
     */
    override fun toString(): String = when (this) {
        is ComponentError -> "${javaClass.simpleName}(error: ${this.error})"
        is CEAError -> "${javaClass.simpleName}(code: $code, message: $message, status: ${this.status}, info: ${this.info})"
        is ServerError -> "${javaClass.simpleName}(code: $code, message: $message, status: ${this.status}, body: ${this.body})"
        else -> "${javaClass.simpleName}($code, $message)"
    }
}
