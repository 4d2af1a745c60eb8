/*
 * Translates the authentication library's AMError values into this module's HUTError, carrying
 * over parameter names, server status and body, and messages.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.hutokenmanager.manager.models.HUTError

/**
 * Object cases match by identity, NetworkProblem is renamed NetworkFailed, and any AMError not
 * listed is wrapped whole in ComponentError rather than lost.
 */
internal fun AMError.toHUTError() = when (this) {
    is AMError.MissingParams -> HUTError.MissingParams(name)

    is AMError.InvalidParams -> HUTError.InvalidParams(name)

    AMError.NeedBasicAuth -> HUTError.NeedBasicAuth

    AMError.NeedStrongAuth -> HUTError.NeedStrongAuth

    AMError.Timeout -> HUTError.Timeout

    AMError.NetworkProblem -> HUTError.NetworkFailed

    is AMError.ServerError -> HUTError.ServerError(status, body)

    is AMError.UnknownError -> HUTError.Unknown(message)

    else -> HUTError.ComponentError(this)
}
