package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation

/**
 * CEA Navigation Stored destination callback interface
 */
interface MMXCEAOnStoredDestinationSentCallback {

    /**
     * Triggered in when stored destination sent
     *
     * @param destination stored destination that was sent
     */
    fun onStoredDestinationSent(destination: MMXCEANavigationStoredLocation)
}
