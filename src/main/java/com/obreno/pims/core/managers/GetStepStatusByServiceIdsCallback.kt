/*
 * Passes the Steps result fetched by service ids, or the UVSError, to the project's own UVS
 * callback unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError

/**
 * The fully qualified type keeps apart the two interfaces named UVSCallback.
 */
internal class GetStepStatusByServiceIdsCallback(val callback: com.obreno.pims.core.callbacks.UVSCallback<Steps>) :
    UVSCallback<Steps> {

    override fun onFailure(error: UVSError) {
        callback.onFailure(error)
    }

    override fun onSuccess(response: Steps) {
        callback.onSuccess(response)
    }
}
