package com.peldeto.mym.activity.send2nav

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Callback used when sending a destination to a car
 */
internal class SendToNavSendToCarCallback(private val vin: String, private val fragment: SendToNavFragment) : MMXCEANavigationCallback<MMXCEANavigationPrivacy> {
    private var reinitTried = false

    override fun onSuccess(mmxceaNavigationPrivacy: MMXCEANavigationPrivacy) {
        // This callback may come off the main thread, so UI work is posted to the activity.
        // Nothing runs if the fragment has no activity.
        fragment.activity?.runOnUiThread {
            fragment.showOverlayProgress(false)
        }
        Logger.get().i(javaClass, "", "sendToCar", "onSuccess getPrivacy, status = ${mmxceaNavigationPrivacy?.name}")
        // Privacy is set to FULL_PRIVATE -> display message
        if (mmxceaNavigationPrivacy?.ordinal == MMXCEANavigationPrivacy.FULL_PRIVATE.ordinal) {
            fragment.hideVehicleConnectCard()
            fragment.showDialogPrivacyON()
        } else {
            // Privacy is not FULL_PRIVATE, continue
            fragment.activity?.runOnUiThread {
                // The destination is only sent once privacy allows it, and the card and send run
                // together on the UI thread.
                fragment.showVehicleConnectCard(false, 0, true, 3)
                // Send the destination to the vehicle
                fragment.sendDestination()
            }
        }
    }

    override fun onFailure(mmxceaNavigationError: MMXCEANavigationError) {

        // Error 2344 reinitialises the navigation instance and asks for the privacy again with
        // this same callback, once only.
        if (mmxceaNavigationError.code == 2344 && !reinitTried) {
            reinitTried = true
            fragment.application.initNavigationInstance()
            fragment.pimsFacadeDataSource.getPrivacy(vin, this)
        } else {
            fragment.activity?.runOnUiThread {
                fragment.showOverlayProgress(false)
            }


            // The error card is shown straight from this thread, not through runOnUiThread.
            fragment.showVehicleConnectCard(true, mmxceaNavigationError.code, true, -1)
        }
    }
}
