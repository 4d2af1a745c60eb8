/*
 * Delivers the stored navigation destinations to the wrapped callback, and forwards failures
 * unchanged.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

internal class GetStoredDestinationCallback(val callback: MMXCEANavigationCallback<List<MMXCEANavigationStoredLocation>>) :
    MMXCEAGetStoredDestinationCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    override fun onSuccess(destinations: List<MMXCEANavigationStoredLocation>?) {
        // A null list becomes an empty one, so the receiver gets zero destinations instead of null
        // and onSuccess still runs.
        callback.onSuccess(destinations.orEmpty())
    }
}
