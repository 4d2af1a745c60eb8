/*
 * Reports an outcome as a T response or a TCUError failure.
 */
package com.obreno.pims.core.callbacks

import com.peldeto.mmx.tcu.utils.TCUError

interface TCUCallback<in T> {
    fun onSuccess(response: T)
    fun onFailure(error: TCUError)
}
