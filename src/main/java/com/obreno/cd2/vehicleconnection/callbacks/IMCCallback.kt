/*
 * Reports the outcome of an operation that returns no result data.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError

interface IMCCallback {
    fun onSuccess()
    fun onError(mcError: MCError)
}
