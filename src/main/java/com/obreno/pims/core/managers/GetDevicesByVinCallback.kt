/*
 * Adapts the TCU library callback to the project's own callback, passing the device list or the
 * TCUError on unchanged.
 */
package com.obreno.pims.core.managers

import com.peldeto.mmx.tcu.callback.TCUCallback
import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.tcu.utils.TCUError

/**
 * The fully qualified type is needed because both callback interfaces are named TCUCallback.
 */
internal class GetDevicesByVinCallback(val callback: com.obreno.pims.core.callbacks.TCUCallback<List<Device>>) :
    TCUCallback<List<Device>> {

    override fun onFailure(error: TCUError) {
        callback.onFailure(error)
    }

    override fun onSuccess(response: List<Device>) {
        callback.onSuccess(response)
    }
}
