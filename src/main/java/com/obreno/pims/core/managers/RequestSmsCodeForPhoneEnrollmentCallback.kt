/*
 * Turns the AMCallback for this SMS-code request into AuthentManagerCallback calls, reporting
 * failure with the AMError and success as Unit.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

class RequestSmsCodeForPhoneEnrollmentCallback(private val callback: AuthentManagerCallback<Unit>) :
    AMCallback {
    override fun onFailure(error: AMError) {
       callback.onFailure(error)
    }

    override fun onSuccess() {
        callback.onSuccess(Unit)
    }
}
