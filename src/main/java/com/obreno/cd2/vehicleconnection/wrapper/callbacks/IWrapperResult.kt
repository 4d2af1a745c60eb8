/*
 * Receives either an MCError or, on success, the CeaDevice and string-keyed result map.
 */
package com.obreno.cd2.vehicleconnection.wrapper.callbacks

import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.vehicleconnection.models.MCError

interface IWrapperResult {
    fun onError(error: MCError)
    fun onSuccess(device: CeaDevice, result: Map<String, Any>)
}
