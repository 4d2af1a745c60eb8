/*
 * Maps the AMCallback outcome of the account-deletion request onto an AuthentManagerCallback,
 * forwarding the AMError on failure and Unit on success.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class StrongAuthDeleteUserAccountCallback(private val callback: AuthentManagerCallback<Unit>) :
    AMCallback {
    override fun onFailure(error: AMError) {
        this.callback.onFailure(error)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }

}
