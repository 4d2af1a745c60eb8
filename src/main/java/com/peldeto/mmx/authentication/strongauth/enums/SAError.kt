/*
 * Models strong-authentication failures as a closed set: fixed cases are singleton objects, and
 * two data classes carry a server status and body or a free-text description. The base class's
 * toString formats every case, so logs show the simple class name, plus fields for the two data
 * classes.
 */
package com.peldeto.mmx.authentication.strongauth.enums

/**
 * Being sealed lets a `when` over SAError be exhaustive without an else branch.
 */
sealed class SAError {
    object PhoneNumberEmpty : SAError()
    object ActivationCodeEmpty : SAError()
    object PinEmpty : SAError()
    object ResetCodeEmpty : SAError()

    object InvalidActivationCode : SAError()
    object InvalidPin : SAError()
    object NewPinSameOld : SAError()

    object Timeout : SAError()
    object NetworkProblem : SAError()
    object NeedStrongAuth : SAError()
    object ServerRefusedPhoneNumber : SAError()
    object ServerRefusedSmsCode : SAError()

    object ServerSmsCodeExpired : SAError()
    object UserWithoutPhoneNumber : SAError()
    object CertificatePinningFailed : SAError()
    object RenvoZoRefusedAccess : SAError()
    object RenvoZoVersionError : SAError()
    object RenvoZoBlockedAccount : SAError()
    object RenvoZoInvalidState : SAError()
    object RenvoZoDisabledDevice : SAError()
    object RenvoZoNotActivate : SAError()
    object RenvoZoUnavailableService : SAError()
    object RenvoZoNewPinSameOld : SAError()
    object RenvoZoFailedSync : SAError()
    object RenvoZoForbidden : SAError()

    data class ServerError(val status: Int, val body: String) : SAError() {
        // Use the shared format instead of the generated data class one
        override fun toString(): String = super.toString()
    }

    /**
     * Equality and hashing compare the description text, so two instances with the same text are
     * equal.
     */
    data class UnknownError(val description: String) : SAError() {
        // Use the shared format instead of the generated data class one
        override fun toString(): String = super.toString()
    }

    override fun toString(): String {
        // For ServerError(500, "x") this gives "ServerError(status: 500, body: x)"; for Timeout it
        // gives just "Timeout".
        return when (this) {
            is ServerError -> "${this::class.java.simpleName}(status: ${this.status}, body: ${this.body})"
            is UnknownError -> "${this::class.java.simpleName}(description: ${this.description})"
            else -> this::class.java.simpleName
        }
    }
}
