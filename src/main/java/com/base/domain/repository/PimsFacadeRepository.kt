/*
 * Declares registration of a car with a list of protocols, initialization by car ID, trip listing
 * by VIN, and lookup of a car's earliest trip, which may be null.
 */
package com.base.domain.repository

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException

interface PimsFacadeRepository {
    fun addCar(carID: String, protocols: List<EnumProtocol>)
    @Throws(UnknownCarException::class)
    fun getListTrips(vin: String): List<TripBO>
    fun initialize(newCarID: String)
    fun getEarliestTrip(carID: String): TripBO?
}
