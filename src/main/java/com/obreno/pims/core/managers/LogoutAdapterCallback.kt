/*
 * Adapts the authentication library's LogoutCallback to an AuthentManagerCallback, passing each
 * outcome straight through.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.LogoutCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * @suppress
 */
class LogoutAdapterCallback(private val callback: AuthentManagerCallback<Unit>) : LogoutCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * The library's success event carries no payload, so the wrapped callback receives Unit as its
     * result.
     */
    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
