package com.obreno.mmx.uvs.contract.callbacks

import com.obreno.mmx.uvs.model.UVSError

/**
 * Callback used by UserVehicleSteps library
 */
interface UVSCallback<T : Any> {
    /**
     * Exactly one of these is expected per request.
     */
    fun onSuccess(response: T)
    fun onFailure(error: UVSError)
}
