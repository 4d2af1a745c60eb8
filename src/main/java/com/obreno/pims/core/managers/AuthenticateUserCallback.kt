/*
 * Bridges an authentication result to the wrapped callback: success is reported as Unit, and the
 * AMError passes through unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class AuthenticateUserCallback(val callback: AuthentManagerCallback<Unit>) : AMCallback {

    override fun onSuccess() {
        // Unit marks a success that carries no payload.
        callback.onSuccess(Unit)
    }

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }
}
