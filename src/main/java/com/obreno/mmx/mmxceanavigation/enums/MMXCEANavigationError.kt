/*
 * Defines a closed set of navigation errors, each pairing a numeric code from the nested ErrorCode
 * table with a readable message. Variants without context are singleton objects. Variants that
 * carry context, such as a parameter name, a server status and body, a wrapped AMError or two
 * VINs, are data classes whose message is built from constructor arguments. ServerError and
 * CEAError replace the inherited text form with their own.
 */
package com.obreno.mmx.mmxceanavigation.enums

import com.obreno.mmx.authent.AMError

sealed class MMXCEANavigationError(val code: Int, val message: String) {
    /**
     * This override is open, so every data class subclass still generates its own toString, and
     * only objects and NotConfigured use this format, for example "NeedStrongAuth(2302 | Need
     * StrongAuth)".
     */
    override fun toString() = "${this::class.java.simpleName}($code | $message)"

    /** Component error encapsulation with it inner AMError code */
    data class ComponentError(val root: AMError) : MMXCEANavigationError(ErrorCode.COMPONENT_ERROR, "AuthentManager component error")

    object NeedBasicAuthentication : MMXCEANavigationError(ErrorCode.AUTHENTICATION_ERROR, "Need Basic Authentication")
    object NeedStrongAuth : MMXCEANavigationError(ErrorCode.NEED_STRONG_AUTH, "Need StrongAuth")

    /**
     * The name is interpolated, so MissingParams("vin") has the message "Missing vin parameter".
     */
    data class MissingParams(val name: String) : MMXCEANavigationError(ErrorCode.MISSING_PARAMETER_ERROR, "Missing $name parameter")
    data class InvalidParams(val name: String) : MMXCEANavigationError(ErrorCode.INVALID_PARAMETER_ERROR, "Invalid $name parameter")
    object NetworkError : MMXCEANavigationError(ErrorCode.NETWORK_ERROR, "Network problem : No internet")
    data class InvalidResponse(val cause: InvalidCauseEnum) : MMXCEANavigationError(ErrorCode.INVALID_RETURN_ERROR, "Invalid return: ${cause.message}")
    /**
     * Both VINs are kept as fields, but neither appears in the fixed message.
     */
    data class VinNotMatch(val expected: String, val actual: String) : MMXCEANavigationError(ErrorCode.VIN_NOT_MATCH, "VHL found has not the same VIN")
    object BluetoothPoweredOff : MMXCEANavigationError(ErrorCode.BLUETOOTH_DISABLED_ERROR, "Bluetooth need to be activated on the phone")

    data class ServerError(val status: Int, val body: String) : MMXCEANavigationError(ErrorCode.SERVER_ERROR, "Server Error") {
        /**
         * For status 500 and body "x" this prints "2204 | Server Error " and then "500 | x" on the
         * next line.
         */
        override fun toString() = "$code | $message \n$status | $body"
    }

    object SmartPhoneNotPaired : MMXCEANavigationError(ErrorCode.SMARTPHONE_NOT_PAIRED, "SmartPhone not paired with the vehicle")

    /**
     * As a plain class, two instances are equal only by identity, and the default name gives
     * "MMXCEANavigation not configured".
     */
    class NotConfigured(name: String = "MMXCEANavigation") : MMXCEANavigationError(ErrorCode.NOT_CONFIGURED, "$name not configured")
    object Timeout : MMXCEANavigationError(ErrorCode.TIMEOUT_ERROR, "timeout")

    data class CEAError(val status: Int, val info: String) : MMXCEANavigationError(ErrorCode.CEA_ERROR, "CEA Error") {
        override fun toString() = "CEAError(status=$status, info=$info)"
    }

    /**
     * A null customMessage is rendered by the template as "Unknown error, null".
     */
    data class UnknownError(val customMessage: String? = null) : MMXCEANavigationError(ErrorCode.UNKNOWN_ERROR, "Unknown error, $customMessage")

    object CertificatePinningFailed : MMXCEANavigationError(ErrorCode.CERTIFICATE_PINNING_FAILED, "Certificate pinning failed")

    object ServiceAlreadyStarted : MMXCEANavigationError(ErrorCode.SERVICE_ALREADY_STARTED, "Service already started")
    object ServiceNotStarted : MMXCEANavigationError(ErrorCode.SERVICE_NOT_STARTED, "Service not started")

    //region ErrorCode

    object ErrorCode {
        // Validation
        const val MISSING_PARAMETER_ERROR = 2101
        const val INVALID_PARAMETER_ERROR = 2102
        // Network
        const val TIMEOUT_ERROR = 2201
        const val NETWORK_ERROR = 2202
        const val INVALID_RETURN_ERROR = 2203
        const val SERVER_ERROR = 2204

        const val CEA_ERROR = 2205

        const val CERTIFICATE_PINNING_FAILED = 2208
        /**
         * The constants are not in numeric order, so check the whole table for duplicates before
         * adding a value.
         */
        const val COMPONENT_ERROR = 2207

        const val AUTHENTICATION_ERROR = 2301
        const val NEED_STRONG_AUTH = 2302
        const val VIN_NOT_MATCH = 2304
        const val BLUETOOTH_DISABLED_ERROR = 2341
        const val SMARTPHONE_NOT_PAIRED = 2342
        const val NOT_CONFIGURED = 2344

        /**
         * This code sits outside the 21xx validation, 22xx network and 23xx authentication groups.
         */
        const val UNKNOWN_ERROR = 2000

        const val SERVICE_ALREADY_STARTED = 2339
        const val SERVICE_NOT_STARTED = 2367
    }
    //endregion
}
