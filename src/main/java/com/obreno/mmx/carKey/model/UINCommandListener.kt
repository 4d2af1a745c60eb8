package com.obreno.mmx.carKey.model

import com.obreno.cd2.vehicleconnection.models.MCError

/**
 * Answer of the head unit to the UIN command, keyed by command.
 */
interface UINCommandListener {
    fun onSuccess(response: Map<String, Any>?)
    fun onFailure(error: MCError)
}
