/*
 * Forwards the result of configuring strong authentication to the wrapped callback, mapping
 * success to Unit and passing the AMError through unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

internal class ConfigureStrongAuthWithCallback(val callback: AuthentManagerCallback<Unit>) : ConfigureStrongAuthCallback {

    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
