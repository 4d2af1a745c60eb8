/*
 * Declares reverse geocoding of a latitude and longitude into a nullable address.
 */
package com.base.domain.repository

import com.base.domain.entities.AddressGeocoder

interface MapRepository {
    fun getLocationAddress(latitude: Double, longitude: Double): AddressGeocoder?
}
