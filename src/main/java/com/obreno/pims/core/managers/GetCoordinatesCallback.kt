package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

/**
 * Adapts the coordinates callback; a null location on success is reported as a failure, so the
 * wrapped callback always gets an answer.
 */
internal class GetCoordinatesCallback(val callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) :
    MMXCEAGetCoordinatesCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    override fun onSuccess(location: MMXCEANavigationLocation?) {
        if (location != null) callback.onSuccess(location) else callback.onFailure(MMXCEANavigationError.UnknownError())
    }
}
