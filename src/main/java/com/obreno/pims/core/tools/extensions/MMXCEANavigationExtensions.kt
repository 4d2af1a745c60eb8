/*
 * Converts navigation locations and stored locations to and from plain string-keyed maps, and
 * serializes lists of such maps to JSON. The stored-location asMap nests the location's own map
 * under "location". toMMXCEANavigationLocation turns a map back into a location and throws for the
 * first field that fails its checks.
 */
package com.obreno.pims.core.tools.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.errors.PIMSError.InvalidParams
import com.obreno.pims.core.model.errors.PIMSError.MissingParams
import com.obreno.pims.core.tools.jsonadapters.MapDeserializerNumberFix

/**
 * Created on first use and shared by toJson; serializeNulls keeps keys whose value is null in the
 * output instead of dropping them.
 */
private val gson: Gson by lazy {
    GsonBuilder()
            .registerTypeAdapter(object : TypeToken<Map<String, Any?>>() {}.type, MapDeserializerNumberFix())
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .create()
}

/**
 * A null receiver yields an empty map, not null, and the nested location also goes through asMap,
 * so "location" always holds a map.
 */
fun MMXCEANavigationStoredLocation?.asMap(): Map<String, *> = HashMap<String, Any?>().apply {
    this@asMap?.let {
        put("userId", it.userId)
        put("vin", it.vin)
        put("location", it.location.asMap())
    }
}

fun MMXCEANavigationLocation?.asMap(): Map<String, *> = HashMap<String, Any?>().apply {
    this@asMap?.let {
        put("latitude", it.latitude)
        put("longitude", it.longitude)
        put("address", it.address)
    }
}

/**
 * Checks latitude, then longitude, then address. An empty map or a missing key throws
 * MissingParams, and a value of the wrong type throws InvalidParams. Only Double coordinates pass,
 * so an integer latitude of 48 throws InvalidParams("latitude"). For example, latitude 48.8,
 * longitude 2.3 and address "  " pass both coordinates but end in MissingParams("address"),
 * because the blank string has the right type.
 */
fun Map<String, Any?>.toMMXCEANavigationLocation(): MMXCEANavigationLocation {
    if (this.isEmpty()) throw MissingParams("latitude")
    if (!this.containsKey("latitude")) throw MissingParams("latitude")
    if (this["latitude"] !is Double) throw InvalidParams("latitude")
    if (this["latitude"] is String) if ((this["latitude"] as String).isBlank()) throw MissingParams("latitude")
    if (this["latitude"] !is Double) throw MissingParams("latitude")
    val latitude = this["latitude"] as Double

    if (this.isEmpty()) throw MissingParams("longitude")
    if (!this.containsKey("longitude")) throw MissingParams("longitude")
    if (this["longitude"] !is Double) throw InvalidParams("longitude")
    if (this["longitude"] is String) if ((this["longitude"] as String).isBlank()) throw MissingParams("longitude")
    if (this["longitude"] !is Double) throw MissingParams("longitude")
    val longitude = this["longitude"] as Double

    if (this.isEmpty()) throw MissingParams("address")
    if (!this.containsKey("address")) throw MissingParams("address")
    if (this["address"] !is String) throw InvalidParams("address")
    if (this["address"] is String) if ((this["address"] as String).isBlank()) throw MissingParams("address")
    if (this["address"] !is String) throw MissingParams("address")
    val address = this["address"] as String

    return MMXCEANavigationLocation(
            latitude,
            longitude,
            address
    )
}

/**
 * Uses the shared gson, so null map values are written as JSON null.
 */
fun List<Map<String, Any?>?>.toJson(): String = gson.toJson(this)
