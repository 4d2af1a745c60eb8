/*
 * Reports a finished command together with its result map, or an MCError on failure.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.commands.Commands

interface IMCCommandCallback {
    fun onSuccess(command: Commands, result: Map<String, Any>)
    fun onError(mcError: MCError)
}
