/*
 * Callback for a device session that reports a result map on success, an MCError on failure, and
 * MCEvent notifications, each with the device.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.MCEvent
import com.obreno.cd2.vehicleconnection.models.device.MCDevice

interface IMCSessionCallback<T : MCDevice> {
    fun onSuccess(device: T, result: Map<String, Any>)
    fun onError(device: T, error: MCError)
    fun onEvent(device: T, event: MCEvent)
}
