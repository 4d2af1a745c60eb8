/*
 * Forwards the AMCallback outcome of this SMS-code request to an AuthentManagerCallback, with Unit
 * as the success value.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class RequestSmsCodeForResetPinCallback (private val callback: AuthentManagerCallback<Unit>) :
    AMCallback {
    override fun onFailure(error: AMError) {
         callback.onFailure(error)
    }

    override fun onSuccess() {
          callback.onSuccess(Unit)
    }
}
