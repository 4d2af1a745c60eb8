/*
 * Converts StartActivationCallback events into AuthentManagerCallback calls, passing the
 * AMEnrolledStatus reported on success as the typed result and handing failures over with their
 * AMError.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * Forwards the result of a strong authentication activation to the callback.
 */
class StrongAuthActivationCallback (private val callback: AuthentManagerCallback<AMEnrolledStatus>) : StartActivationCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    override fun onSuccess(status : AMEnrolledStatus) {        callback.onSuccess(status)
    }
}
