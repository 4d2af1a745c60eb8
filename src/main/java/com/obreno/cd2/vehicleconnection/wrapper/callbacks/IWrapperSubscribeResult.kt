/*
 * Receives subscription events for a CeaDevice: an MCError, a string-keyed result map, or success,
 * each naming the device.
 */
package com.obreno.cd2.vehicleconnection.wrapper.callbacks

import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.vehicleconnection.models.MCError

interface IWrapperSubscribeResult {
    fun onError(ceaDevice: CeaDevice, error: MCError)
    fun onResult(ceaDevice: CeaDevice, result: Map<String, Any>)
    fun onSuccess(ceaDevice: CeaDevice)
}
