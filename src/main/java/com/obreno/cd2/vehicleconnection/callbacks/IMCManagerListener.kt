/*
 * Listener for session and device events, generic over the MCDevice subtype: session opened or
 * closed, a device found, appeared or disappeared with a cause, and errors tied to one device or
 * to none.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.enums.MCDisconnectCause
import com.obreno.cd2.vehicleconnection.enums.MCSessionEvent
import com.obreno.cd2.vehicleconnection.enums.MCSessionStatus
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.device.MCDevice

interface IMCManagerListener<T : MCDevice> {
    fun onCeaSessionChanged(sessionEvent: MCSessionEvent)
    fun onDeviceFound(device: T, status: MCSessionStatus)
    fun onDeviceAppeared(device: T, status: MCSessionStatus)
    fun onDeviceDisappeared(device: T, status: MCDisconnectCause)
    fun onDeviceError(device: T, mcError: MCError)
    fun onError(mcError: MCError)
}
