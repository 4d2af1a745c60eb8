package com.obreno.mmx.mmxceanavigation.model

/**
 * A sealed class representing the different states when list of destinations is received from CEA.
 */
sealed class StoredDestinations {
    /**
     * The state when the list of destinations is received from CEA.
     * @param destinations The received favourite locations defined as a map of lists of destinations organized by categories.
     */
    class Success(val destinations: Map<String, Map<String, MMXCEANavigationLocation>>) : StoredDestinations()
}
