/*
 * Models the library's error outcomes as one sealed hierarchy, each carrying a numeric code and a
 * readable message. Fixed errors are singleton objects, while errors with details are data classes
 * whose fields are built into the message when they are constructed. All subclasses print through
 * the base toString, so every error shows its class name, code and message in one format.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.enums.InvalidCauseEnum

/**
 * Codes group by prefix: 21xx parameters, 22xx transport and response, 23xx authentication and
 * renvoZo, 2000 unknown.
 */
sealed class AMError(val code: Int, val message: String) {
    /**
     * Each data class subclass overrides toString to call super because Kotlin would otherwise
     * generate a data class toString listing only constructor fields. Calling super routes
     * printing back to the shared AMError format.
     */
    data class MissingParams(val name: String) : AMError(2101, "Missing $name parameter") {
        override fun toString(): String = super.toString()
    }
    data class InvalidParams(val name: String) : AMError(2102, "Invalid $name parameter") {
        override fun toString(): String = super.toString()
    }

    object NetworkProblem : AMError(2202, "Network problem : No internet")
    object Timeout : AMError(2201, "Timeout")
    /**
     * The message embeds the enum's own message at construction, so it cannot change after the
     * error is created.
     */
    data class InvalidResponse(val cause: InvalidCauseEnum) : AMError(2203, "Invalid return: ${cause.message}") {
        override fun toString(): String = super.toString()
    }
    /**
     * The message stays "Server Error" whatever the status, and status and body appear only
     * through the base toString.
     */
    data class ServerError(val status: Int, val body: String) : AMError(2204, "Server Error") {
        override fun toString(): String = super.toString()
    }
    object CertificatePinningFailed : AMError(2208, "Certificate pinning failed")

    object UserWithoutPhoneNumber : AMError(2307, "User dont have a phone number")

    object SmsCodeExpired : AMError(2306, "The sms code is expired")
    object SmsCodeInvalid : AMError(2305, "The sms code is invalid")

    object NeedBasicAuth : AMError(2301, "Need Basic Authentication")
    object NeedStrongAuth : AMError(2302, "Need Strong Authentication")
    /**
     * Code 2315 is shared with RenvoZoNewPinSameOld, so callers cannot tell these two apart by code
     * alone.
     */
    object NewPinSameOld : AMError(2315, "The new password equals the previous one")

    object IdTokenInvalid : AMError(2318, "IDToken is invalid")
    object IdTokenBadFormat : AMError(2319, "IDToken bad format")

    data class UnknownError(val customMessage: String = "") : AMError(2000, "Unknown error, $customMessage") {
        override fun toString(): String = super.toString()
    }

    data class DeprecatedMethod(val methodName: String, val sinceVersion: String) : AMError(2351, "$methodName is deprecated since $sinceVersion") {
        override fun toString(): String = super.toString()
    }

    data class NotConfigured(val name: String) : AMError(2344, "$name not configured") {
        override fun toString(): String = super.toString()
    }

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

    /**
     * ServerError(500, "x") prints "ServerError(code: 2204, message: Server Error, status: 500,
     * body: x)". Timeout prints "Timeout(2201, Timeout)".
     */
    override fun toString(): String {
        return if (this is ServerError) {
            "${this.javaClass.simpleName}(code: $code, message: $message, status: $status, body: $body)"
        } else {
            "${this.javaClass.simpleName}($code, $message)"
        }
    }
}
