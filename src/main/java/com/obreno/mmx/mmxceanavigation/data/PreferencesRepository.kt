/*
 * Persists the navigation library's settings in SharedPreferences. The environment name,
 * device-connected flag and service-allowed flag are read and written directly. Stored
 * destinations live in an in-memory map keyed first by user login, then by vin, and are mirrored
 * to one JSON string. The constructor loads that map, or writes an empty one. Save and remove
 * change the map and then rewrite the whole JSON, while clear drops both the map and the key.
 * Retrieval and save methods read the login from the authentication manager, report
 * NeedBasicAuthentication when it is null, and call back synchronously.
 */
package com.obreno.mmx.mmxceanavigation.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.ClearStoredDestinations
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.SaveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationUserVin
import com.obreno.mmx.mmxceanavigation.model.StoredDestinations
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationsUser
import java.lang.reflect.Type
import java.util.Locale

/**
 * Provides all the methods to use the custom preferences
 */
internal class PreferencesRepository constructor(private val preferences: SharedPreferences) : IPreferencesRepository {

    private val authent: IAuthentManager = AuthentManager.getInstance()

    private val gson: Gson = Gson()
    /**
     * The TypeToken keeps the nested generic type so Gson can rebuild the two-level map; a plain
     * class literal would lose the type arguments.
     */
    private val destinationsMapType: Type = object : TypeToken<MutableMap<String, MutableMap<String, MMXCEANavigationLocation>>>() {
    }.type
    /**
     * Outer key is the user login and inner key is the vin. At runtime this map is the source of
     * truth, and the preference is only ever rewritten from it.
     */
    private var destinations: MutableMap<String, MutableMap<String, MMXCEANavigationLocation>>

    init {
        val gsonString = preferences.getString(DESTINATIONS, null)
        if (gsonString == null) {
            destinations = LinkedHashMap()
            // Writing the empty map at once means later loads find the key and take the fromJson
            // branch.
            updateDestinationsPreference()
        } else {
            destinations = gson.fromJson(gsonString, destinationsMapType)
        }
    }

    override fun saveEnvironment(environment: MMXCEANavigationEnvironment) {
        // Stored upper-cased because loadEnvironment resolves the text with valueOf, which needs
        // the exact constant name, e.g. "PREPROD".
        preferences.edit()
                .putString(ENVIRONMENT, environment.name
                        .uppercase(Locale.getDefault()))
                .apply()
    }

    /**
     * Falls back to PREPROD when nothing was saved; valueOf throws IllegalArgumentException if the
     * stored text matches no constant.
     */
    override fun loadEnvironment(): MMXCEANavigationEnvironment =
            MMXCEANavigationEnvironment.valueOf(preferences.getString(ENVIRONMENT, DEFAULT_ENVIRONMENT)!!)

    override var isDeviceConnected: Boolean
        get() = preferences.getBoolean(VALID_DEVICE, false)
        set(value) {
            preferences.edit()
                    .putBoolean(VALID_DEVICE, value)
                    .apply()
        }

    /**
     * Defaults to true when never set, unlike isDeviceConnected, which defaults to false.
     */
    override var allowService: Boolean
        get() = preferences.getBoolean(ALLOW_SERVICE, true)
        set(value) {
            preferences.edit()
                    .putBoolean(ALLOW_SERVICE, value)
                    .apply()
        }

    override fun retrieveDestinations(result: (StoredDestinations) -> Unit) {
        result.invoke(StoredDestinations.Success(destinations))
    }

    override fun retrieveDestinationsUser(result: (StoredDestinationsUser) -> Unit) {
        val login = authent.userLogin
        if (login == null) {
            result.invoke(StoredDestinationsUser.Failed(MMXCEANavigationError.NeedBasicAuthentication))
            return
        }
        // Success carries null when this login has never saved a destination.
        result.invoke(StoredDestinationsUser.Success(destinations[login]))
    }

    override fun retrieveDestinationUserVin(vin: String, result: (StoredDestinationUserVin) -> Unit) {
            val login = authent.userLogin
            if (login == null) {
                result.invoke(StoredDestinationUserVin.Failed(MMXCEANavigationError.NeedBasicAuthentication))
                return
            }
            // Null when either the login entry or the vin entry is absent.
            result.invoke(StoredDestinationUserVin.Success(destinations[login]?.get(vin)))
    }

    override fun saveDestination(vin: String, destination: MMXCEANavigationLocation,  result: (SaveStoredDestination) -> Unit) {
            val login = authent.userLogin
            if (login == null) {
                result.invoke(SaveStoredDestination.Failed(MMXCEANavigationError.NeedBasicAuthentication))
                return
            }
            // The first save for a login creates its inner map; saving an existing vin replaces
            // its destination, so each vin holds one destination.
            var values = destinations[login]
            if (values == null) {
                values = LinkedHashMap()
            }
            values[vin] = destination
            destinations[login] = values
            updateDestinationsPreference()
            result.invoke(SaveStoredDestination.Success())
    }

    override fun removeDestination(vin: String, result: (RemoveStoredDestination) -> Unit) {
        val login = authent.userLogin ?: return
        destinations[login]?.remove(vin)
        updateDestinationsPreference()
        result.invoke(RemoveStoredDestination.Success)
    }

    override fun clearDestinations(result: (ClearStoredDestinations) -> Unit) {
            // Wipes destinations for every login, not just the current one; the next construction
            // finds no key and writes an empty map again.
            destinations = LinkedHashMap()
            preferences.edit()
                    .remove(DESTINATIONS)
                    .apply()
            result.invoke(ClearStoredDestinations.Success())
    }

    private fun updateDestinationsPreference() {
        // The whole map is serialized on each change, so the cost grows with the number of stored
        // destinations.
        val gsonString = gson.toJson(destinations)
        preferences.edit()
                .putString(DESTINATIONS, gsonString)
                .apply()
    }

    companion object {
        private const val DESTINATIONS = "destinations"
        private const val ENVIRONMENT = "environment"
        private const val VALID_DEVICE = "valid-device"
        private const val ALLOW_SERVICE = "allow-service"
        private val DEFAULT_ENVIRONMENT = MMXCEANavigationEnvironment.PREPROD.name
                .uppercase(Locale.ROOT)
    }
}
