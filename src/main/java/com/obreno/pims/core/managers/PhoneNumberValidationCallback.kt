/*
 * Adapts an AMCallback to an AuthentManagerCallback<Unit>, passing each outcome straight through.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * Phone Number Validation Callback class.
 */
internal class PhoneNumberValidationCallback(private val callback: AuthentManagerCallback<Unit>) :
    AMCallback {
    override fun onFailure(error: AMError) {
        callback.onFailure(error)
    }

    /**
     * Success carries no data, so Unit is passed as the result.
     */
    override fun onSuccess() = callback.onSuccess(Unit)
}
