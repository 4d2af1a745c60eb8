/*
 * Adapts the UVS library callback to the project's own callback, passing the service list or the
 * UVSError on unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.UVSError

/**
 * The fully qualified type is needed because both callback interfaces are named UVSCallback.
 */
internal class GetFDSForVinCallback(val callback: com.obreno.pims.core.callbacks.UVSCallback<List<Service>>) :
    UVSCallback<List<Service>> {

    override fun onFailure(error: UVSError) {
        callback.onFailure(error)
    }

    override fun onSuccess(response: List<Service>) {
        callback.onSuccess(response)
    }
}
