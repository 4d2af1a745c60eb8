/*
 * Delivers an outcome as a T result or an AMError failure.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.authent.AMError

interface AuthentManagerCallback<in T : Any?> {
    fun onSuccess(result : T)
    fun onFailure(error: AMError)

}
