/*
 * Bridges the TCU library's TCUCallback to the app's own TCUCallback of the same simple name,
 * forwarding either the device list or the TCUError unchanged.
 */
package com.obreno.pims.core.managers

import com.peldeto.mmx.tcu.callback.TCUCallback
import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.tcu.utils.TCUError

/**
 * @suppress
 */
class RefreshDevicesByVinCallback (private val callback: com.obreno.pims.core.callbacks.TCUCallback<List<Device>>) : TCUCallback<List<Device>> {

    override fun onFailure(error: TCUError) {
        callback.onFailure(error)
    }

    override fun onSuccess(response: List<Device>) {
        callback.onSuccess(response)
    }
}
