package com.obreno.mmx.mmxceanavigation.data

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.ClearStoredDestinations
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.SaveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationUserVin
import com.obreno.mmx.mmxceanavigation.model.StoredDestinations
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationsUser

/**
 * Interface providing necessary methods to use preferences
 */
internal interface IPreferencesRepository {

    /**
     * Saves environment
     *
     * @param environment environment
     */
    fun saveEnvironment(environment: MMXCEANavigationEnvironment)

    /**
     * Gets environment
     *
     * @return environment
     */
    fun loadEnvironment(): MMXCEANavigationEnvironment

    /**
     * Gets device connected state
     *
     * @return device connected state
     */
    var isDeviceConnected: Boolean

    /**
     * Gets service allowing state
     *
     * @return service allowing state
     */
    var allowService: Boolean

    /**
     * Gets available destinations
     *
     * @return available destinations
     */
    fun retrieveDestinations(result: (StoredDestinations) -> Unit)

    /**
     * Returns the destinations of the logged-in user keyed by VIN, or fails when no user is logged
     * in.
     */
    fun retrieveDestinationsUser(result: (StoredDestinationsUser) -> Unit)

    /**
     * Returns the single destination stored for this VIN under the logged-in user; the value may
     * be null when none is stored.
     */
    fun retrieveDestinationUserVin(vin: String, result: (StoredDestinationUserVin) -> Unit)

    /**
     * Saves destination
     *
     * @param vin          vin to link to the destination
     * @param destination Destination to save
     */
    fun saveDestination(vin: String, destination: MMXCEANavigationLocation, result: (SaveStoredDestination) -> Unit)

    /**
     * Remove destination
     *
     * @param vin          vin linked to the destination
     */
    fun removeDestination(vin: String, result: (RemoveStoredDestination) -> Unit)

    /**
     * Clear destinations
     */
    fun clearDestinations(result: (ClearStoredDestinations) -> Unit)
}
