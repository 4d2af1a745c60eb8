/*
 * Routes ChangePinCodeCallback events to an AuthentManagerCallback, reporting the AMError on
 * failure and Unit on success, since success has no payload.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class StrongauthChangePinCodeCallback(private val callback: AuthentManagerCallback<Unit>) : ChangePinCodeCallback {
    override fun onFailure(error: AMError) {        callback.onFailure(error)
    }

    override fun onSuccess() {        callback.onSuccess(Unit)
    }
}
