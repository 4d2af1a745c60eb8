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
        // LocationBO.
        return LocationBO().apply {
            setLatitude(latitude)
            setLongitude(longitude)
            setSource(source)
            setAddress(address)
            setDate(date)
            setAltitude(altitude?:0f)
            setCountry(country)
            setPostalCode(postalCode)
            setCity(city)
            setStreet(street)
            setStreetNumber(streetNumber)
            setIntersection(intersection)
            setPositionPQI(positionPQI ?:0)
        }
    }
}
