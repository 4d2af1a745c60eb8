/*
 * Looks up the address for a coordinate pair through the map repository, running the lookup on the
 * Default dispatcher; the result may be null.
 */
package com.base.domain.usecases

import com.base.domain.entities.AddressGeocoder
import com.base.domain.repository.MapRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MapUseCase(private val mapRepository: MapRepository){

    suspend fun getLocationAddress(latitude: Double, longitude: Double) : AddressGeocoder? {
        return withContext(Dispatchers.Default) {
            mapRepository.getLocationAddress(latitude,longitude)
        }


    }

}
