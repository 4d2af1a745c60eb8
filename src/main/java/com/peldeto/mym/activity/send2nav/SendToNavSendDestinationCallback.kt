/*
 * Receives the outcome of sending a destination to the vehicle and turns it into a vehicle connect
 * card on the fragment. Error code 2344 reinitialises the navigation instance and resends the same
 * destination and VIN with this callback, so the retry reports back here. Every other error turns
 * off the progress overlay, logs, and shows the card with the error code. Success turns off the
 * overlay and picks a card code from the status.
 */
package com.peldeto.mym.activity.send2nav

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.utilities.SharedPreferencesHelper

/**
 * Callback used to send the destination
 */
internal class SendToNavSendDestinationCallback(private val destination: MMXCEANavigationLocation, private val vin: String, private val fragment: SendToNavFragment) : MMXCEANavigationCallback<MMXCEANavigationStatus> {

    override fun onFailure(mmxceaNavigationError: MMXCEANavigationError) {

        // Unlike the other branches, the progress overlay stays on here because a new send is in
        // flight.
        if (mmxceaNavigationError.code == 2344) {
            fragment.application.initNavigationInstance()
            fragment.pimsFacadeDataSource.sendDestination(vin, destination, true, this)
        } else {
            fragment.showOverlayProgress(false)
            Logger.get().i(this.javaClass, "", "sendDestination", "onFailure send destination, error = " + mmxceaNavigationError.code + ", message = " + mmxceaNavigationError.message)

            fragment.showVehicleConnectCard(true, mmxceaNavigationError.code, false, -1)
        }
    }

    override fun onSuccess(mmxceaNavigationStatus: MMXCEANavigationStatus) {

        fragment.showOverlayProgress(false)
        Logger.get().i(this::class.java, "", "sendDestination", "onSuccess send destination, status = ${mmxceaNavigationStatus.name}")
        // Each status maps to its own card code: SENT 1, STORED 2, NOT_AVAILABLE 3, UNKNOWN 4.
        when (mmxceaNavigationStatus) {
            MMXCEANavigationStatus.SENT ->
                fragment.showVehicleConnectCard(false, 0, false, 1)
            MMXCEANavigationStatus.STORED -> {
                fragment.showVehicleConnectCard(false, 0, false, 2)
                // Only a STORED result records in shared preferences that a destination was shown
                // for the selected car.
                SharedPreferencesHelper.getInstance(fragment.context).setShownDestination(fragment.selectedCar, true)
            }
            MMXCEANavigationStatus.NOT_AVAILABLE ->
                fragment.showVehicleConnectCard(false, 0, false, 3)
            MMXCEANavigationStatus.UNKNOWN ->
                fragment.showVehicleConnectCard(false, 0, false, 4)

        }

    }
}
