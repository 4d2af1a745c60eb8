/*
 * Wraps an AMCallback for the SMS-code request and hands either its AMError or a Unit success to
 * the AuthentManagerCallback.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class RequestSmsCodeForNumberCertificationCallback(private val callback: AuthentManagerCallback<Unit>) :
    AMCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess() {
        this.callback.onSuccess(Unit)
    }

}
