/*
 * Contract for the user's cars: a selected car, stored car records, software and map update info,
 * UIN lists, and remote operations such as adding, deleting or looking up vehicles. Results come
 * back in three ways: plain returns, suspending calls yielding ResultEvent, and CallBackListener
 * callbacks. Two default methods convert UserCarMYM values to UserCarMergeBO through toMMX, so
 * implementers supply only getSelectedCar and listUserCars for those.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.Vin
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserCarUINMyM
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import java.util.Date

interface CarRepository {
    fun setSelectedCar(vin: String)

    /**
     * Default built on getSelectedCar: returns null when no car is selected, otherwise that car
     * converted by toMMX.
     */
    fun getSelectedCarMMX(): UserCarMergeBO? = getSelectedCar()?.toMMX()

    fun getSelectedCar(): UserCarMYM?

    fun getSelectedCarVin(): String?
    fun doReloadNacSoftInfo(vin: String, nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>)
    fun doReloadNacMapInfo(vin: String, nacMapInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>)
    fun doReloadRccUpdateInfo(vin: String, rccInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>)
    fun fetchReloadMapCare(vin: String, mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>)
    /**
     * Both lookups take the same arguments; this one returns a single entry or null, while the
     * Mapcare variant returns a list.
     */
    fun getCarUpdateInfo(userEmail: String, vin: String, type: String): CarUpdateInfoBO?
    fun getCarUpdateInfoForMapcare(userEmail: String, vin: String, type: String): List<CarUpdateInfoBO>
    fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO)
    fun deleteByCarUpdateInfoDAO(type: String, vin: String)
    fun resetCache()
    fun getUserCar(vin: String): UserCarMYM?
    fun updateCar(car: UserCarMYM): Boolean
    suspend fun updateUserCarWithRemote(car: UserCarMYM)
    suspend fun usersOwnCar(vin: String): Boolean
    suspend fun usersOwnCarImage(lcdv: String): Boolean
    fun listUserCars(): List<UserCarMYM>

    /**
     * Maps every car from listUserCars through toMMX in the same order; an empty list yields an
     * empty list.
     */
    fun listUserCarsMMX(): List<UserCarMergeBO> = listUserCars().map { it.toMMX() }

    suspend fun deleteCarImage(vin: String): Boolean
    fun getOrder(): OrderBOMyM?
    fun updatePricePerLiter(price: Float?)
    fun updateMileage(mileage: Long?)
    fun updateReview(isReviewSubmitted: Boolean)
    suspend fun deleteUserCar(userCarMYM: UserCarMYM):Boolean
    fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean
    fun deleteCarUINs(vin: String):Boolean
    suspend fun listCarUINs(vin: String): List<UserCarUINBO>
    suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM>
    suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean>
    /**
     * Unlike the suspending addVehicle, this variant also takes a mileage date and immat and
     * delivers the created UserCarMYM through a callback.
     */
    fun addVehicleInBO(vin: String, mileage: Long, dateMileage: Date, immat: String, addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>)
    fun addVehicleInDB(car: UserCarMYM, oidCommand: String): Boolean
    suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin>    
    fun isVehiclePresent(vin: String): Boolean
    suspend fun deleteVehicleBO(vin: String): ResultEvent<Boolean>
    suspend fun updateMileageBo(
        mileage: Long,
        vin: String,
        language: String
    ): ResultEvent<UserVehicle>
    suspend fun isCarSync(email: String, vin: String): Boolean
}
