/*
 * Adapts FinalizeActivationCallback to an AuthentManagerCallback; the library's payload-free
 * success is delivered as Unit and failures keep their AMError.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class StrongAuthFinalizeActivationCallback(private val callback: AuthentManagerCallback<Unit>) :
    FinalizeActivationCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
