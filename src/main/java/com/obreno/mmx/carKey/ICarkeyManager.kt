package com.obreno.mmx.carKey

import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CarKeyEnvironment

/**
 * Public entry point of the carkey module; results come back through the optional callbacks, so a
 * null callback drops them.
 */
public interface ICarkeyManager {

    /**
     * Set the CarKey Environment.
     */
    public fun configure(environment: CarKeyEnvironment)

    /**
     * Check if CarKey exists for the given vin
     */
    public fun checkCarKey(vin: String, xTransactionId: String, callback: CheckCarKeyCallback?)

    /**
     * Retrieve the current Carkey status.
     */
    public fun getCarKeyStatus(xTransactionId: String, callback: GetCarKeyCallback?)

}
