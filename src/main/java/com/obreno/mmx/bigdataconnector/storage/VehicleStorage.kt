/*
 * Caches one vehicle identifier object as Gson JSON in SharedPreferences under
 * VEHICLE_ID_CACHED_KEY; saveVehicleId writes it, getVehicle parses it back and clear empties the
 * whole preferences file.
 */
package com.obreno.mmx.bigdataconnector.storage

import android.content.SharedPreferences

import com.google.gson.Gson
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleId
import com.obreno.mmx.bigdataconnector.utils.Constants.VEHICLE_ID_CACHED_KEY
import com.obreno.mmx.bigdataconnector.utils.extensions.error

class VehicleStorage(
    private val preferences: SharedPreferences,
    private val gson: Gson,
) {

    fun getVehicle(): BDVehicleId? {
        // A missing key yields null before any parsing. A stored value that fails to parse for any
        // reason is logged and also yields null.
        return preferences.getString(VEHICLE_ID_CACHED_KEY, null)?.let {
            try {
                gson.fromJson(it, BDVehicleId::class.java)
            } catch (ex: Exception) {
                error("getVehicleIdByVin", "Unable to parse BDVehicleId",ex)
                null
            }
        }
    }

    fun clear() {
        preferences.edit()?.clear()?.apply()
    }

    fun saveVehicleId(bdVehicleId: BDVehicleId) {
        gson.toJson(bdVehicleId)
            .let { json ->
                preferences.edit().putString(VEHICLE_ID_CACHED_KEY, json).apply()
            }
    }
}
