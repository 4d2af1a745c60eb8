package com.obreno.mmx.carKey.callbacks

import com.obreno.mmx.carKey.enums.CarKeyError
import java.util.Date

/**
 * Callback of the process get car key
 */
interface GetCarKeyCallback {
    /**
     * Callback allows to know the success of the get car key
     *
     * @param hasCarKey is true if a car key was found
     * @param vin is your vehicle identification numbers
     * @param securityCode is the security code of the car key
     * @param securityExpiration is the expiration of the security code
     */
    fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?)

    /**
     * Callback allows to get the error
     *
     * @param error The error of that processus
     */
    fun onFailure(error: CarKeyError)
}
