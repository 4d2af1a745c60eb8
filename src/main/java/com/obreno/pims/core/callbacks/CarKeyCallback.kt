/*
 * Reports an outcome as a T result or a CarKeyError failure.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.carKey.enums.CarKeyError

interface CarKeyCallback<in T> {
    fun onSuccess(result: T)
    fun onFailure(error: CarKeyError)
}
