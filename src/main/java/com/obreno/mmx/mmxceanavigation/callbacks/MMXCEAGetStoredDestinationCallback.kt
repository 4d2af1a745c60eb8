package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation

/**
 * CEA Navigation Stored destination callback interface
 */
interface MMXCEAGetStoredDestinationCallback: BaseCallback {

    /**
     * Triggered in onSuccess with destinations
     *
     * @param destinations stored destinations
     */
    fun onSuccess(destinations: List<MMXCEANavigationStoredLocation>?)
}
