package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus

/**
 * CEA Navigation Send destination callback interface
 */
interface MMXCEASendDestinationCallback: BaseCallback {

    /**
     * Triggered in onSuccess
     */
    fun onSuccess(status: MMXCEANavigationStatus)
}
