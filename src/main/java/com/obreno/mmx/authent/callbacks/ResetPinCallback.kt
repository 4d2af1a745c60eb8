package com.obreno.mmx.authent.callbacks

import com.obreno.mmx.authent.AMError

/**
 * Reset Pin interface callback. It returns:
 * - onSuccess() : Pin code has been reset.
 * - onFailure() : [AMError] Pin code wasn't reset.
 */
interface ResetPinCallback {

    /**
     * Called once the new pin code has been defined.
     */
    fun onSuccess()

    /**
     * Called with the reason the pin code was not reset.
     */
    fun onFailure(error: AMError)
}
