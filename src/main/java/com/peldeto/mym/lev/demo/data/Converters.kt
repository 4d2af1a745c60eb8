/*
 * Room converters that store a whole LRRVehicleInformation in one column as Gson JSON text and
 * parse it back when a row is read.
 */
package com.peldeto.mym.lev.demo.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

class Converters {

    @TypeConverter
    fun fromLRRVehicleInformationToString(lrrVehicleInformation: LRRVehicleInformation?): String? {
        // A null object is written as the JSON text null, which reading back yields as null again.
        return Gson().toJson(lrrVehicleInformation)
    }

    @TypeConverter
    fun fromStringToLRRVehicleInformation(value: String): LRRVehicleInformation? {
        val lrrVehicleInformationType = object : TypeToken<LRRVehicleInformation>() {}.type
        return Gson().fromJson(value, lrrVehicleInformationType)
    }

}
