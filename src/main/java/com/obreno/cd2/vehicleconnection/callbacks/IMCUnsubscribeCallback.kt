/*
 * Callback for removing a Signal subscription from a device, reporting success or an MCError along
 * with the signal and device.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.models.signals.Signal

interface IMCUnsubscribeCallback<T : MCDevice> {
    fun onSuccess(signal: Signal, device: T)
    fun onError(signal: Signal, device: T, mcError: MCError)
}
