/*
 * Converts errors from the AMError and HUTError components into the connector's single RCZError
 * type. Each function is a when over the source error. Cases with parameters carry their fields
 * across. Singleton cases map one to one, and NetworkProblem and NetworkFailed both become
 * NoInternet.
 */
package com.obreno.mmx.rczconnector.utils

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.enums.InvalidCauseEnum
import com.obreno.mmx.hutokenmanager.manager.models.HUTError

internal fun AMError.toRCZError(): RCZError {
    // Any AMError case not listed reaches the else branch and is wrapped whole in
    // AuthentComponentError.
    return when (this) {
        is AMError.MissingParams -> RCZError.MissingParams(this.name)
        is AMError.InvalidParams -> RCZError.InvalidParams(this.name)
        AMError.NeedBasicAuth -> RCZError.NeedBasicAuth
        AMError.NeedStrongAuth -> RCZError.NeedStrongAuth
        is AMError.ServerError -> RCZError.ServerError(this.status, this.body)
        AMError.Timeout -> RCZError.Timeout
        AMError.NetworkProblem -> RCZError.NoInternet
        is AMError.InvalidResponse -> RCZError.InvalidResponse(
            when (this.cause) {
                InvalidCauseEnum.PARSING_ERROR -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.PARSING_ERROR
                InvalidCauseEnum.NO_DATA -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.NO_DATA
                InvalidCauseEnum.INVALID -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID
                InvalidCauseEnum.INVALID_JSON -> com.obreno.mmx.rczconnector.enums.InvalidCauseEnum.INVALID_JSON
            }
        )
        is AMError.UnknownError -> RCZError.Unknown(this.message)
        else -> RCZError.AuthentComponentError(this)
    }
}

internal fun HUTError.toRCZError(): RCZError {
    // This when has no else branch, so it must list every HUTError case; a new HUTError case stops
    // compilation until it is mapped here.
    return when (this) {
        is HUTError.MissingParams -> RCZError.MissingParams(this.name)
        is HUTError.InvalidParams -> RCZError.InvalidParams(this.name)
        HUTError.NeedBasicAuth -> RCZError.NeedBasicAuth
        HUTError.NeedStrongAuth -> RCZError.NeedStrongAuth
        is HUTError.ServerError -> RCZError.ServerError(this.status, this.body)
        HUTError.Timeout -> RCZError.Timeout
        HUTError.NetworkFailed -> RCZError.NoInternet
        is HUTError.Unknown -> RCZError.Unknown(this.message)
        is HUTError.ComponentError -> RCZError.AuthentComponentError(this.root)
        // These two cases have no matching RCZError and become Unknown, carrying the error's own
        // message.
        HUTError.AuthentNotConfigured -> RCZError.Unknown(this.message)
        HUTError.CertificatePinningFailed -> RCZError.Unknown(this.message)
    }
}
