/*
 * Turns a car key check result into one CheckCarKey value for the wrapped callback, and passes a
 * CarKeyError through as is.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.model.CheckCarKey
import java.util.Date

internal class CheckCarKeyResultCallback(val callback: CarKeyCallback<CheckCarKey>) : CheckCarKeyCallback {

    override fun onFailure(error: CarKeyError) {
        callback.onFailure(error)
    }

    /**
     * The three arguments go into CheckCarKey in the order received, and a null
     * maxReactivationDate stays null.
     */
    override fun onSuccess(isCarKeysVerified: Boolean, cvsStatus: CVSStatus, maxReactivationDate: Date?) {
        callback.onSuccess(
            CheckCarKey(
                isCarKeysVerified,
                cvsStatus,
                maxReactivationDate))
    }
}
