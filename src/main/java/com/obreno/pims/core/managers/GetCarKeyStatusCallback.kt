/*
 * Packs a car key status reply into a CarKeyStatus for the wrapped callback, and passes a
 * CarKeyError through unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.model.CarKeyStatus
import java.util.Date

internal class GetCarKeyStatusCallback(val callback: CarKeyCallback<CarKeyStatus>) : GetCarKeyCallback {

    override fun onFailure(error: CarKeyError) {
        callback.onFailure(error)
    }

    /**
     * A null vin, securityCode or securityExpiration goes into CarKeyStatus as null, without any
     * check.
     */
    override fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?) {
        callback.onSuccess(CarKeyStatus(hasCarKey, vin, securityCode, securityExpiration))
    }
}
