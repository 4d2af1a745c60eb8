package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

/**
 * A sealed class representing the different states when list of destinations is received from CEA.
 */
sealed class StoredDestinationsUser {
    /**
     * The state when the list of destinations is received from CEA.
     * @param destinations The received list of destinations.
     */
    class Success(val destinations: Map<String, MMXCEANavigationLocation>?) : StoredDestinationsUser()
    /**
     * The state when the list of destinations could not be received.
     * @param error The corresponding [com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError].
     */
    class Failed(val error: MMXCEANavigationError) : StoredDestinationsUser()
}
