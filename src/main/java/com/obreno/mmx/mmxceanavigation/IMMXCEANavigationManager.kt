package com.obreno.mmx.mmxceanavigation

import android.content.Intent
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

/**
 * The MMXCEANavigationManager provides a way to send destinations to the car's navigation system.
 */
interface IMMXCEANavigationManager {

    /**
     * The MMXCEANavigationManager must be configured with the [environment] to use.
     *
     */
    fun configure(environment: MMXCEANavigationEnvironment)

    /**
     * Update the callback triggered when a stored destination has been sent.
     *
     * @param callback triggered when a stored destination has been sent.
     */
    fun setOnStoredDestinationSentCallback(callback: MMXCEAOnStoredDestinationSentCallback)

    /**
     * Start a navigation from the Car to a text-based destination.
     *
     * @param vin         Car information
     * @param text        text-based destination to navigate to.
     * @param preserve    whether the current guidance must be kept.
     * @param callback    triggered when the operation succeeds or fails
     */
    fun sendDestination(
            vin: String,
            text: String,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback?
    )

    /**
     * Start a navigation from the Car to a coordinates destination.
     *
     * @param vin         car information
     * @param destination the [MMXCEANavigationLocation] to navigate to.
     * @param preserve    whether the current guidance must be kept.
     * @param callback    triggered when the operation succeeds or fails
     */
    fun sendDestination(
            vin: String,
            destination: MMXCEANavigationLocation,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback?
    )

    /**
     * Start a navigation from the Car to a Shared Coordinates Intent destination.
     *
     * @param vin         car information
     * @param intent      the shared intent carrying the destination
     * @param preserve    whether the current guidance must be kept.
     * @param callback    triggered when the operation succeeds or fails
     */
    @Deprecated(message = "Extract the EXTRA_TEXT field from the Intent and use it")
    fun sendDestination(
            vin: String,
            intent: Intent,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback?
    )

    /**
     * Find the coordinates associated with a text-based destination.
     *
     * @param text the text-based destination
     * @param callback triggered when the operation succeeds or fails
     */
    fun getCoordinates(
            text: String,
            callback: MMXCEAGetCoordinatesCallback?
    )

    /**
     * Find the coordinates associated with a shared Intent.
     *
     * @param intent the shared intent carrying the destination
     * @param callback triggered when the operation succeeds or fails
     */
    @Deprecated(message = "Extract the EXTRA_TEXT field from the Intent and use it")
    fun getCoordinates(
            intent: Intent,
            callback: MMXCEAGetCoordinatesCallback?
    )

    /**
     * Clear all saved data.
     */
    fun clearData()

    /**
     * Get the last stored destination.
     */
    fun getStoredDestination(callback: MMXCEAGetStoredDestinationCallback)

    /**
     * Retrieve the list of privacy messages to use.
     *
     * @param vin car information
     * @param callback triggered when this operation is performed.
     */
    fun getPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback)
}
