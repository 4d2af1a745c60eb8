package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

/**
 * CEA Get Coordinates callback interface
 */
interface MMXCEAGetCoordinatesCallback: BaseCallback {

    /**
     * Triggered in onSuccess
     *
     * @param location location
     */
    fun onSuccess(location: MMXCEANavigationLocation?)
}
