package com.obreno.mmx.carKey.callbacks

import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import java.util.Date

/**
 * Callback of the process check car key
 */
interface CheckCarKeyCallback {
    /**
     * Callback allows to know the success of the check car key
     *
     * @param isCarKeysVerified is true if the vin is a carKey
     * @param cvsStatus is the status of car key
     * @param maxReactivationDate is the date max the car key can be reactivated
     */
    fun onSuccess(isCarKeysVerified: Boolean, cvsStatus: CVSStatus, maxReactivationDate: Date?)

    /**
     * Callback allows to get the error
     *
     * @param error The error
     */
    fun onFailure(error: CarKeyError)
}
