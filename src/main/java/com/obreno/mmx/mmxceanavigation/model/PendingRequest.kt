/*
 * Holds one queued navigation request for the vehicle given by vin, together with the callback
 * that receives its result. The two companion builders set the type and supply only the callback
 * that type needs, so the callback property resolves when the request is constructed. Equality and
 * copy cover the constructor parameters only.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.callbacks.BaseCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.RequestType

data class PendingRequest(
        val type: RequestType,
        val vin: String,
        var sendDestinationLocation: MMXCEANavigationLocation? = null,
        val preserve: Boolean = false,
        private val sendDestinationCallback: MMXCEASendDestinationCallback? = null,
        private val getPrivacyCallback: MMXCEAGetPrivacyCallback? = null
) {

    // The callback matching the request type; it must have been supplied for that type.
    val callback: BaseCallback = when (type) {
        // If the type is SEND_DESTINATION but no send-destination callback is given, construction
        // throws a NullPointerException here. The builders avoid this.
        RequestType.SEND_DESTINATION -> sendDestinationCallback!!
        RequestType.GET_PRIVACY -> getPrivacyCallback!!
    }

    companion object {
        fun buildSendDestination(vin: String, location: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEASendDestinationCallback) =
                PendingRequest(
                        type = RequestType.SEND_DESTINATION,
                        vin = vin,
                        sendDestinationLocation = location,
                        preserve = preserve,
                        sendDestinationCallback = callback
                )

        /**
         * Leaves the location null and preserve false, because a privacy query uses neither.
         */
        fun buildGetPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback) =
                PendingRequest(
                        type = RequestType.GET_PRIVACY,
                        vin = vin,
                        getPrivacyCallback = callback
                )
    }
}
