/*
 * Translates RenvoZo result codes into the SAError values the module reports, using one when
 * expression that ends in a catch-all fallback.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.peldeto.mmx.authentication.strongauth.enums.RenvoZoEnum
import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Several RenvoZo codes share one SAError: INVALID_VALUE and PIN_REFUSED both give InvalidPin,
 * FORBIDDEN and MAX_NB_TOOLS both give RenvoZoForbidden, so callers cannot tell them apart.
 */
internal fun RenvoZoEnum.toErrorEnum(): SAError {
    // Any RenvoZoEnum value not named in a branch reaches the else arm and becomes UnknownError
    // with the generic message.
    return when (this) {
        RenvoZoEnum.NETWORK_UNREACHEABLE -> SAError.NetworkProblem
        RenvoZoEnum.ACTIVATION_CODE_INVALID -> SAError.InvalidActivationCode
        RenvoZoEnum.INVALID_VALUE -> SAError.InvalidPin
        RenvoZoEnum.INVALID_ACCESS -> SAError.RenvoZoRefusedAccess
        RenvoZoEnum.VERSION_INVALID -> SAError.RenvoZoVersionError
        RenvoZoEnum.BLOCKED -> SAError.RenvoZoBlockedAccount
        RenvoZoEnum.INVALID_STATE -> SAError.RenvoZoInvalidState
        RenvoZoEnum.NO_DEVICE -> SAError.RenvoZoDisabledDevice
        RenvoZoEnum.USER_NOT_ACTIVATE -> SAError.RenvoZoNotActivate
        RenvoZoEnum.NO_SERVICE -> SAError.RenvoZoUnavailableService
        RenvoZoEnum.PIN_REUSED -> SAError.RenvoZoNewPinSameOld
        RenvoZoEnum.SYNC_FAILED -> SAError.RenvoZoFailedSync
        RenvoZoEnum.FORBIDDEN -> SAError.RenvoZoForbidden
        RenvoZoEnum.PIN_REFUSED -> SAError.InvalidPin
        // TIMEOUT stays distinct from NETWORK_UNREACHEABLE, so callers get Timeout rather than
        // NetworkProblem.
        RenvoZoEnum.TIMEOUT -> SAError.Timeout
        RenvoZoEnum.MAX_NB_TOOLS -> SAError.RenvoZoForbidden
        // UNKNOWN_ERROR carries its own message, so logs can tell a code reported as unknown from
        // one this mapping does not list.
        RenvoZoEnum.UNKNOWN_ERROR -> SAError.UnknownError("RenvoZo Unknown error")
        else -> SAError.UnknownError("Error not handled")
    }
}
