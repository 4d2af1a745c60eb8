@file:JvmName("AMErrorKt")

package com.base.domain.entities

import com.obreno.mmx.authent.enums.InvalidCauseEnum

// Rebuilds an error from its code, taking parameters back out of the words of its message
fun getAMErrorType(code: Int, label: String): AMError {
    // The label is split on single spaces. Any parameter containing a space comes back as its
    // first word only. Except for unknown codes, a label with too few words throws IndexOutOfBoundsException.
    return when (code) {
        // "Missing token parameter" gives the second word, "token".
        2101 -> AMError.MissingParams(label.split(" ")[1])
        2102 -> AMError.InvalidParams(label.split(" ")[1])
        2208 -> AMError.CertificatePinningFailed
        // "X not configured" gives the first word, "X".
        2344 -> AMError.NotConfigured(label.split(" ")[0])
        // "m is deprecated since v2" gives the method from word 0 and the version from word 4.
        2351 -> AMError.DeprecatedMethod(label.split(" ")[0], label.split(" ")[4])

        AMError.NeedBasicAuth.code -> AMError.NeedBasicAuth
        AMError.NeedStrongAuth.code -> AMError.NeedStrongAuth

        AMError.Timeout.code -> AMError.Timeout
        AMError.NetworkProblem.code -> AMError.NetworkProblem
        // The third word must exactly match an InvalidCauseEnum constant name. Otherwise valueOf
        // throws IllegalArgumentException.
        2203 -> AMError.InvalidResponse(InvalidCauseEnum.valueOf(label.split(" ")[2]))

        AMError.SmsCodeInvalid.code -> AMError.SmsCodeInvalid
        AMError.SmsCodeExpired.code -> AMError.SmsCodeExpired
        AMError.UserWithoutPhoneNumber.code -> AMError.UserWithoutPhoneNumber

        AMError.RenvoZoRefusedAccess.code -> AMError.RenvoZoRefusedAccess
        AMError.RenvoZoVersionError.code -> AMError.RenvoZoVersionError
        AMError.RenvoZoBlockedAccount.code -> AMError.RenvoZoBlockedAccount
        AMError.RenvoZoInvalidState.code -> AMError.RenvoZoInvalidState
        AMError.RenvoZoDisabledDevice.code -> AMError.RenvoZoDisabledDevice
        AMError.RenvoZoNotActivate.code -> AMError.RenvoZoNotActivate
        AMError.RenvoZoUnavailableService.code -> AMError.RenvoZoUnavailableService
        // Code 2315 maps to NewPinSameOld, not RenvoZoNewPinSameOld.
        AMError.RenvoZoNewPinSameOld.code -> AMError.NewPinSameOld
        AMError.RenvoZoFailedSync.code -> AMError.RenvoZoFailedSync
        AMError.RenvoZoForbidden.code -> AMError.RenvoZoForbidden

        AMError.IdTokenInvalid.code -> AMError.IdTokenInvalid
        AMError.IdTokenBadFormat.code -> AMError.IdTokenBadFormat

        else -> AMError.UnknownError(label.split(" ").getOrNull(2) ?: label)
    }
}
