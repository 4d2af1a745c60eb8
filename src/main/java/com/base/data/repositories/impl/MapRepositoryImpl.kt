/*
 * Resolves a latitude and longitude pair to an AddressGeocoder by handing the lookup to MapUtils,
 * without validation or caching.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.AddressGeocoder
import com.base.domain.repository.MapRepository
import com.base.utils.MapUtils

class MapRepositoryImpl(private val mapUtils: MapUtils) : MapRepository {
    override fun getLocationAddress(
        latitude: Double,
        longitude: Double): AddressGeocoder = mapUtils.findAddressFromLocation(latitude, longitude)
}
