/*
 * Converts the SAError and BCVSError failure types into the single AMError type that the rest of
 * this module reports. Each function is a stateless switch. Cases that carry data pass their
 * fields straight across, and errors about empty input become MissingParams with a label naming
 * the field.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * The when has no else branch, so this compiles only while every SAError case is listed; any new
 * SAError case must be mapped here before the module builds.
 */
internal fun SAError.toAMError(): AMError {
    return when (this) {
        SAError.NeedStrongAuth -> AMError.NeedStrongAuth
        // This mapping is many-to-one: InvalidActivationCode here and ServerRefusedSmsCode below
        // both become SmsCodeInvalid, so callers cannot tell them apart.
        SAError.InvalidActivationCode -> AMError.SmsCodeInvalid
        SAError.RenvoZoRefusedAccess -> AMError.RenvoZoRefusedAccess
        SAError.RenvoZoInvalidState -> AMError.RenvoZoInvalidState
        SAError.RenvoZoUnavailableService -> AMError.RenvoZoUnavailableService
        SAError.RenvoZoBlockedAccount -> AMError.RenvoZoBlockedAccount
        SAError.RenvoZoNotActivate -> AMError.RenvoZoNotActivate
        SAError.RenvoZoNewPinSameOld -> AMError.RenvoZoNewPinSameOld
        SAError.RenvoZoVersionError -> AMError.RenvoZoVersionError
        SAError.ServerRefusedSmsCode -> AMError.SmsCodeInvalid
        SAError.ServerSmsCodeExpired -> AMError.SmsCodeExpired
        SAError.UserWithoutPhoneNumber -> AMError.UserWithoutPhoneNumber
        // Each empty-input error becomes MissingParams, whose string argument, such as "PIN",
        // names the empty field.
        SAError.PinEmpty -> AMError.MissingParams("PIN")
        SAError.ActivationCodeEmpty -> AMError.MissingParams("activation code")
        SAError.PhoneNumberEmpty -> AMError.MissingParams("phone number")
        SAError.ResetCodeEmpty -> AMError.MissingParams("reset code")
        // A value the server refused becomes InvalidParams instead of MissingParams, labelled with
        // the field the same way.
        SAError.ServerRefusedPhoneNumber -> AMError.InvalidParams("phone number")
        SAError.NewPinSameOld -> AMError.NewPinSameOld
        SAError.InvalidPin -> AMError.InvalidParams("PIN")
        SAError.RenvoZoForbidden -> AMError.RenvoZoForbidden
        SAError.RenvoZoFailedSync -> AMError.RenvoZoFailedSync
        SAError.Timeout -> AMError.Timeout
        SAError.NetworkProblem -> AMError.NetworkProblem
        is SAError.ServerError -> AMError.ServerError(this.status, this.body)
        is SAError.UnknownError -> AMError.UnknownError(this.description)
        SAError.RenvoZoDisabledDevice -> AMError.RenvoZoDisabledDevice
        SAError.CertificatePinningFailed -> AMError.CertificatePinningFailed
    }
}

/**
 * This follows the same exhaustive pattern as the SAError mapping, and ServerError and Unknown
 * copy their status, body or detail into the matching AMError.
 */
internal fun BCVSError.toAMError(): AMError {
    return when (this) {
        BCVSError.NetworkProblem -> AMError.NetworkProblem
        // InvalidReturn carries no detail of its own, so it is reported as InvalidResponse with
        // the fixed NO_DATA cause.
        BCVSError.InvalidReturn -> AMError.InvalidResponse(InvalidCauseEnum.NO_DATA)
        BCVSError.LoginEmpty -> AMError.MissingParams("login")
        BCVSError.PasswordEmpty -> AMError.MissingParams("password")
        BCVSError.RefreshTokenEmpty -> AMError.MissingParams("refresh")
        BCVSError.IdTokenBadFormat -> AMError.IdTokenBadFormat
        BCVSError.IdTokenInvalid -> AMError.IdTokenInvalid
        BCVSError.NeedBasicAuthentication -> AMError.NeedBasicAuth
        BCVSError.Timeout -> AMError.Timeout
        is BCVSError.ServerError -> AMError.ServerError(this.status, this.body)
        is BCVSError.Unknown -> AMError.UnknownError(this.detail)
        BCVSError.CertificatePinningFailed -> AMError.CertificatePinningFailed
    }
}
