/*
 * Stores device lists per VIN as Gson JSON strings in SharedPreferences and parses them back into
 * EmbeddedResponseEntity; isCached lets a caller tell whether a VIN has an entry before reading
 * it.
 */
package com.peldeto.mmx.tcu.storage

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldeto.mmx.tcu.api.models.EmbeddedResponseEntity
import java.lang.reflect.Type

class TCUCache(
    private val sharedPreference: SharedPreferences,
    private val gson: Gson
) {

    private var type: Type = object : TypeToken<EmbeddedResponseEntity>() {}.type

    fun storeDevicesByVin(vin: String, devices: EmbeddedResponseEntity) {
        sharedPreference.edit().putString(vin, gson.toJson(devices)).apply()
    }

    fun getDevicesByVin(vin: String): EmbeddedResponseEntity {
        val listString = sharedPreference.getString(vin, "")
        return gson.fromJson(listString, type)
    }

    fun isCached(vin: String?) : Boolean = sharedPreference.contains(vin)

    fun clearCache() {
        // Removes every key in this preferences file, not only VIN entries.
        sharedPreference.edit().clear().apply()
    }
}
