/*
 * Adapts the trip data source to the domain PimsFacadeRepository interface. Each call is forwarded
 * unchanged, except the trip list, where a null result from the source becomes an empty list.
 * Callers therefore never need a null check on trips.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.repository.PimsFacadeRepository
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException

class PimsFacadeRepositoryImpl(private val pimsFacadeDataSource: PimsFacadeDataSource) : PimsFacadeRepository {

    @Throws(UnknownCarException::class)
    override fun getListTrips(vin: String): List<TripBO> {
        return pimsFacadeDataSource.listTrips(vin).orEmpty()
    }

    override fun getEarliestTrip(carID: String): TripBO? {
        return pimsFacadeDataSource.getEarliestTrip(carID)
    }

    override fun initialize(newCarID: String) {
        pimsFacadeDataSource.initialize(newCarID)
    }

    override fun addCar(carID: String, protocols: List<EnumProtocol>) {
        pimsFacadeDataSource.addCar(carID, protocols)
    }
}
