/*
 * Defines the closed set of errors for this domain, each carrying a numeric code and a readable
 * message. Fixed errors are singleton objects, while errors with parameters are data classes that
 * build their message from those parameters. One toString in the base class formats every variant.
 * getAMErrorType rebuilds an error from a code and message pair, reading parameters back from the
 * message words, so message layouts and that function must change together.
 */
package com.base.domain.entities

import com.obreno.mmx.authent.enums.InvalidCauseEnum

sealed class AMError(val code: Int, val message: String) {
    data class InvalidResponse(val cause: InvalidCauseEnum) : AMError(2203, "Invalid return: ${cause.message}") {
        /**
         * Calling super.toString() replaces the generated data-class form, so this variant prints
         * through the shared base-class format.
         */
        override fun toString(): String {
            return super.toString()
        }
    }
    object NeedBasicAuth : AMError(2301, "Need Basic Authentication")
    object NeedStrongAuth : AMError(2302, "Need Strong Authentication")
    /**
     * customMessage starts at the third space-separated word of the message, and getAMErrorType
     * keeps only that third word.
     */
    data class UnknownError(val customMessage: String = "") : AMError(2000, "Unknown error, $customMessage") {
        override fun toString(): String {
            return super.toString()
        }
    }
    data class MissingParams(val name: String) : AMError(2101, "Missing $name parameter") {
        override fun toString(): String {
            return super.toString()
        }
    }
    data class InvalidParams(val name: String) : AMError(2102, "Invalid $name parameter") {
        override fun toString(): String {
            return super.toString()
        }
    }
    /**
     * This shares code 2315 with RenvoZoNewPinSameOld. getAMErrorType always turns 2315 into this
     * object.
     */
    object NewPinSameOld : AMError(2315, "The new password equals the previous one")
    object Timeout : AMError(2201, "Timeout")
    object NetworkProblem : AMError(2202, "Network problem : No internet")
    /**
     * The message stays fixed, so status and body show only through the ServerError branch of the
     * base toString.
     */
    data class ServerError(val status: Int, val body: String) : AMError(2204, "Server Error") {
        override fun toString(): String {
            return super.toString()
        }
    }
    object SmsCodeInvalid : AMError(2305, "The sms code is invalid")
    object SmsCodeExpired : AMError(2306, "The sms code is expired")
    object UserWithoutPhoneNumber : AMError(2307, "User dont have a phone number")

    object CertificatePinningFailed : AMError(2208, "Certificate pinning failed")

    object RenvoZoRefusedAccess : AMError(2308, "Access refused")
    object RenvoZoVersionError : AMError(2309, "Version error")
    object RenvoZoBlockedAccount : AMError(2310, "renvozo: account is blocked")
    object RenvoZoInvalidState : AMError(2311, "Internal state not correct")
    object RenvoZoDisabledDevice : AMError(2312, "Device is disabled or unknown")
    object RenvoZoNotActivate : AMError(2313, "User must activate renvoZo helium or renvoZo Desktop Token before achieving this operation")
    object RenvoZoUnavailableService : AMError(2314, "No service is available")
    object RenvoZoNewPinSameOld : AMError(2315, "The new password equals the previous one")
    object RenvoZoFailedSync : AMError(2316, "The operation succeeded but it required a post-synchronization which failed")
    object RenvoZoForbidden : AMError(2317, "Forbidden operation (due to activated state/blocked state/upgradable state)")

    object IdTokenInvalid : AMError(2318, "IDToken is invalid")
    object IdTokenBadFormat : AMError(2319, "IDToken bad format")

    data class NotConfigured(val name: String) : AMError(2344, "$name not configured") {
        override fun toString(): String {
            return super.toString()
        }
    }

    /**
     * With methodName "m" and sinceVersion "v", the message is "m is deprecated since v", so the
     * version is word index 4.
     */
    data class DeprecatedMethod(val methodName: String, val sinceVersion: String) : AMError(2351, "$methodName is deprecated since $sinceVersion") {
        override fun toString(): String {
            return super.toString()
        }
    }

    /**
     * simpleName is the runtime variant, so Timeout gives "Timeout(2201, Timeout)" and
     * ServerError(500, "x") gives "ServerError(code: 2204, message: Server Error, status: 500,
     * body: x)".
     */
    override fun toString(): String {
        return when (this) {
            is ServerError -> "${javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
            else -> "${javaClass.simpleName}($code, $message)"
        }
    }
}
