/*
 * Passes an EnumSource and a VIN straight to the location strategy service data source for
 * initialization, with no checks or state of its own.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.LocationStrategyServiceDataSource
import com.base.domain.repository.LocationStrategyServiceRepository
import com.peldeto.mmx.location.strategy.bo.EnumSource

class LocationStrategyServiceRepositoryImpl(private val locationStrategyServiceDataSource: LocationStrategyServiceDataSource) :
    LocationStrategyServiceRepository {
    override fun initialize(source: EnumSource, vin: String) {
        locationStrategyServiceDataSource.initialize(source, vin)
    }
}
