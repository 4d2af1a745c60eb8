/*
 * Passes the outcome of sending a navigation destination to an MMXCEANavigationCallback typed on
 * MMXCEANavigationStatus, forwarding the status on success and the MMXCEANavigationError on
 * failure.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

class SendDestinationCallback1(private val callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) :
    MMXCEASendDestinationCallback {
    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    override fun onSuccess(status: MMXCEANavigationStatus) {
        callback.onSuccess(status)
    }
}
