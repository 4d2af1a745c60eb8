/*
 * Defines what the car-key module needs from vehicle connection: environment choice, UIN
 * retrieval, starting and stopping discovery, and the current device.
 */
package com.obreno.mmx.carKey.cea

import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.model.PairingListener
import com.obreno.mmx.carKey.model.UINCommandListener

interface ICeaManager {
    fun configure(environment: CarKeyEnvironment)

    fun getUinCommand(listener: UINCommandListener?)

    fun startDiscover(listener: PairingListener?)
    fun stopDiscover()

    fun getDevice(): MCDevice?
}
