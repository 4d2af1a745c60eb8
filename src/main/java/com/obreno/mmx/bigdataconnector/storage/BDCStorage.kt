/*
 * Persists one vehicle-information object as a JSON string in SharedPreferences under a single key
 * and reads it back with Gson; save, read and remove all use that key, while clear wipes the whole
 * preferences file.
 */
package com.obreno.mmx.bigdataconnector.storage

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.utils.extensions.toJson
import com.obreno.mmx.longrangeremote.utils.error

class BDCStorage(
    private val preferences: SharedPreferences,
    private val gson: Gson
) {

    fun saveVehicleInformation(vehicleInformation: BDVehicleInformation) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read sees the new value.
        preferences.edit()?.putString(VEHICLE_INFORMATION_KEY, vehicleInformation.toJson())?.apply()
    }


    fun getVehicleInformation(): BDVehicleInformation? {
        return try {
            // If the stored JSON is malformed, Gson throws JsonSyntaxException; it is logged below
            // and the method returns null.
            gson.fromJson<BDVehicleInformation>(preferences.getString(VEHICLE_INFORMATION_KEY, ""), BDVehicleInformation::class.java)
        } catch (e: JsonSyntaxException) {
            error("getVehicleInformation", "Exception",e)
            null
        }
    }

    fun removeVehicleInformation() {
        preferences.edit()?.remove(VEHICLE_INFORMATION_KEY)?.apply()
    }

    /**
     * Removes every entry in this SharedPreferences instance, not just the vehicle information
     * key.
     */
    fun clear() {
        preferences.edit()?.clear()?.apply()
    }


}

const val VEHICLE_INFORMATION_KEY = "LRR_vehicle_information"
