package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

/**
 * CEA Navigation callback interface
 */
interface BaseCallback {
    /**
     * Triggered if error occurred
     *
     * @param error error
     */
    fun onFailure(error: MMXCEANavigationError)
}
