package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

/**
 * Adapts the coordinates callback; a null location on success is forwarded as a success, not
 * turned into a failure.
 */
internal class GetCoordinatesCallback(val callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) :
    MMXCEAGetCoordinatesCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    override fun onSuccess(location: MMXCEANavigationLocation?) {
        location?.let(callback::onSuccess)
    }
}
