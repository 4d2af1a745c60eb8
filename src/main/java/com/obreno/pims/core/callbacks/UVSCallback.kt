/*
 * Reports an outcome as a T response or a UVSError failure.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.uvs.model.UVSError

interface UVSCallback<in T> {
    fun onSuccess(response: T)
    fun onFailure(error: UVSError)
}
