/*
 * Returns the location strategy service's destination, converted to LocationBOMYM, as the last
 * location; the result is null when the service or its destination is missing.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import com.base.data.datasources.LocationStrategyServiceDataSource
import com.base.domain.entities.LocationBOMYM
import com.base.domain.entities.toMyM
import com.peldeto.mym.vehicle.domain.repository.LastMileGuidanceRepository

class LastMileGuidanceRepositoryImpl(
    private val locationStrategyServiceDataSource: LocationStrategyServiceDataSource
) : LastMileGuidanceRepository {
    override fun getLastLocation(): LocationBOMYM? = locationStrategyServiceDataSource.getLocationStrategyService()?.getDestination()?.toMyM()
}
