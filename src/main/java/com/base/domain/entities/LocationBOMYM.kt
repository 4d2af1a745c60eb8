package com.base.domain.entities

import com.peldeto.mmx.location.ilocation.bo.LocationBO

import java.util.Date

/**
 * Latitude, longitude and source are required; every other field has a default and may be null.
 */
data class LocationBOMYM(
    val latitude: Float,
    val longitude: Float,
    val source: String,
    val address: String? = "",
    val date: Date? = Date(),
    val altitude: Float? = 0f,
    val country: String? = "",
    val postalCode: String? = "",
    val city: String? = "",
    val street: String? = "",
    val streetNumber: String? = "",
    val intersection: String? = "",
    val positionPQI: Int? = 0

) {
    /**
     * Converts to the library LocationBO, copying each field one-to-one.
     */
    fun toMMX(): LocationBO {

        // Altitude and positionPQI are nullable here but fall back to 0 when written to
        // LocationBO. The values are this location's: inside apply, LocationBO's own getters would
        // answer for the names.
        return LocationBO().also {
            it.setLatitude(latitude)
            it.setLongitude(longitude)
            it.setSource(source)
            it.setAddress(address)
            it.setDate(date)
            it.setAltitude(altitude?:0f)
            it.setCountry(country)
            it.setPostalCode(postalCode)
            it.setCity(city)
            it.setStreet(street)
            it.setStreetNumber(streetNumber)
            it.setIntersection(intersection)
            it.setPositionPQI(positionPQI ?:0)
        }
    }
}
