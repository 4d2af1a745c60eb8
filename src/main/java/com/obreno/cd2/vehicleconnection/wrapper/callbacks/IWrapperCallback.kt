/*
 * Reports an operation's outcome: an MCError on failure, or bare success.
 */
package com.obreno.cd2.vehicleconnection.wrapper.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError

interface IWrapperCallback {
    fun onError(error: MCError)
    fun onSuccess()
}
