package com.obreno.mmx.carKey.model

import com.obreno.cd2.vehicleconnection.models.MCError

/**
 * Events of the search for the head unit.
 */
interface PairingListener {
    fun onAppeared()
    fun onFound()
    fun onFailure(error: MCError)
}
