package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * IS device activated callback.
 *
 * @property callback the callback
 * @constructor Create Is device activated callback
 */
class IsDeviceActivatedCallback (private val callback: AuthentManagerCallback<Boolean>) : AMDeviceStatusCallback {
    /**
     * Failures go to the wrapped callback unchanged.
     */
    override fun onFailure(error: AMError) {
        callback.onFailure(error)

    }

    /**
     * The activation flag is the success value, so false still arrives through onSuccess, not
     * onFailure.
     */
    override fun onSuccess(isActivated: Boolean) {
        callback.onSuccess(isActivated)
    }



}
