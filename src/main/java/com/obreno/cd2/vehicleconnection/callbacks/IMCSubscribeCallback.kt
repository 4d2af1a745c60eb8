/*
 * Callback for subscribing to a Signal on a device: confirms the subscription, delivers update
 * maps for that signal, and reports errors.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.models.signals.Signal

interface IMCSubscribeCallback<T : MCDevice> {
    fun onSuccess(signal: Signal, device: T)
    fun onUpdateInfo(signal: Signal, device: T, info: Map<*, *>)
    fun onError(signal: Signal, device: T, mcError: MCError)
}
