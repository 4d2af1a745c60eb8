/*
 * Delivers a non-null T result or an MMXCEANavigationError failure.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

interface MMXCEANavigationCallback<T: Any> {
    fun onSuccess(result: T)
    fun onFailure(error: MMXCEANavigationError)
}
