/*
 * Declares the local storage contract for the user's cars. It covers reading and updating car
 * records, per-car update info, the selected car, orders and ownership checks. Blocking members
 * sit beside suspend ones, so only the suspend members need a coroutine.
 */
package com.base.data.datasources.db

import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.UserCarMYM
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

interface DBCarDataSource {
    fun updateCar(car: UserCarMYM): Boolean
    /**
     * The result is nullable, so callers must handle a VIN with no stored car.
     */
    fun getUserCar(vin: String): UserCarMYM?
    fun listUserCars():List<UserCarMYM>
    fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO)
    fun getCarUpdateInfo(userEmail: String, vin: String, type: String): CarUpdateInfoBO?
    fun getCarUpdateInfoForMapcare(userEmail: String, vin: String, type: String): List<CarUpdateInfoBO>
    fun deleteByCarUpdateInfoDAO(type: String, vin: String)
    fun getOrder(): OrderBOMyM?
    fun updatePricePerLiter(price: Float?)
    fun updateMileage(mileage: Long?)
    fun updateReview(isReviewSubmitted: Boolean)
    suspend fun updateUserCarWithRemote(car: UserCarMYM)
    fun insertVehicle(car: UserCarMYM, oidCommand: String): Boolean
    fun getSelectedCar(): UserCarMYM?
    fun getSelectedCarVin(): String
    suspend fun isCarSync(email: String, vin: String): Boolean
    suspend fun deleteCarImage(vin: String): Boolean
    suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean
    fun setSelectedCar(vin: String)
    suspend fun usersOwnCar(vin: String): Boolean
    fun isVehiclePresent(vin: String): Boolean
    fun resetCache()

    suspend fun usersOwnCarImage(lcdv: String): Boolean
}
