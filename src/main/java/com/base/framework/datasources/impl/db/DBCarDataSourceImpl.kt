/*
 * Reads and writes the signed-in user's cars in the local database through CarDAO, scoping queries
 * by the email from dbUserDataSource. The selected car is kept in a one-slot cache. getSelectedCar
 * fills that cache on a miss and hands out copies, while setSelectedCar, updateCar and resetCache
 * empty it so the next read reloads from the DAO. The update helpers take such a copy, change one
 * field and save it through updateCar. Car-update-info calls go straight to boUserService.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO

class DBCarDataSourceImpl(
        private val carDAO : CarDAO,
        private val dbUserDataSource: DBUserDataSource,
        private val dbOrderDataSource: DBOrderDataSource,
        private val boUserService: BOUserService
) : DBCarDataSource {

    /**
     * Volatile because resetCache and setSelectedCar clear it without taking the lock that
     * getSelectedCar and updateCar hold.
     */
    @Volatile
    private var selectedCar: UserCarMYM? = null


    /**
     * Returns a copy of the cached car, so callers that modify the result, as the update helpers
     * do, leave the cache untouched until updateCar clears it.
     */
    @Synchronized
    override fun getSelectedCar(): UserCarMYM? {
        // On a miss the car is loaded for the current user. Only when its orderId is non-empty is
        // the USER_CAR_ORDER order for its VIN attached. A null result is stored too, which keeps
        // the cache empty, so the next call queries again.
        return (selectedCar ?: carDAO.getSelectedCar(dbUserDataSource.getUserEmail())?.toMym().let {
            it?.apply { if (!it.orderId.isNullOrEmpty()) it.orderBOMyM = dbOrderDataSource.getOrder(it.vin, "USER_CAR_ORDER") }
        }.also {
            selectedCar = it
        })?.copy()
    }

    @Synchronized
    override fun getSelectedCarVin(): String {
        // Returns an empty string when no car is selected, and getOrder passes that value on to
        // the order lookup.
        return getSelectedCar()?.vin ?: ""
    }

    override fun insertVehicle(car: UserCarMYM, oidCommand: String): Boolean {
        return carDAO.insertCar(car.toMMX(), oidCommand)
    }

    override fun isVehiclePresent(vin: String): Boolean {
        return carDAO.isVehiclePresent(dbUserDataSource.getUserEmail(), vin)

    }

    override fun setSelectedCar(vin: String) {
        carDAO.setSelectedCar(dbUserDataSource.getUserEmail(), vin)
        // The cache is cleared after the DAO write, so the next read picks up the newly selected
        // car.
        resetCache()
    }

    override fun getUserCar(vin: String): UserCarMYM? {
        return carDAO.getUserCar(dbUserDataSource.getUserEmail(), vin)?.toMym()
    }

    override suspend fun updateUserCarWithRemote(car: UserCarMYM) {
        carDAO.updateUserCarWithRemote(car.toMMX())
    }

    @Synchronized
    override fun updateCar(car: UserCarMYM): Boolean {
        // The cache is cleared before the write, so the next getSelectedCar reloads the stored row
        // rather than returning the older cached car.
        resetCache()
        return carDAO.updateUserCar(car.toMMX())
    }

    override fun updateMileage(mileage: Long?) {
        // Does nothing when no car is selected.
        getSelectedCar()?.apply {
            this.mileage = mileage
            updateCar(this)
        }
    }

    override fun updatePricePerLiter(price: Float?) {
        getSelectedCar()?.apply {
            this.pricePerLiter = price
            updateCar(this)
        }
    }

    override fun updateReview(isReviewSubmitted: Boolean) {
        getSelectedCar()?.apply {
            this.isReviewSubmitted = isReviewSubmitted
            updateCar(this)
        }
    }

    override fun listUserCars(): List<UserCarMYM> {
        // The non-null assertion throws if toMym returns null for any stored car.
        return carDAO.listUserCars(dbUserDataSource.getUserEmail()).map { it.toMym()!! }
    }


    override fun resetCache() {
        selectedCar = null
    }

    override fun getOrder(): OrderBOMyM? {
        return dbOrderDataSource.getOrder(getSelectedCarVin(),"USER_CAR_ORDER")
    }

    override suspend fun isCarSync(email: String, vin: String): Boolean {
        return carDAO.isCarSync(email, vin)
    }

    override suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean {
        return carDAO.deleteUserCar(userCarMYM.toMMX())
    }

    override suspend fun usersOwnCar(vin: String): Boolean {
        return carDAO.usersOwnCar(vin)
    }

    override suspend fun deleteCarImage(vin: String): Boolean {
        return carDAO.deleteCarImage(vin)
    }

    override suspend fun usersOwnCarImage(lcdv: String): Boolean {
        return carDAO.usersOwnCarImage(lcdv)
    }

    override fun getCarUpdateInfo(userEmail: String, vin: String, type: String): CarUpdateInfoBO? {
        return boUserService.getCarUpdateInfo(userEmail,vin,type)
    }

    override fun getCarUpdateInfoForMapcare(userEmail: String, vin: String, type: String): List<CarUpdateInfoBO> {
        return boUserService.getCarUpdateInfoForMapcare(userEmail,vin,type)
    }

    override fun deleteByCarUpdateInfoDAO(type: String, vin: String) {
        boUserService.deleteByCarUpdateInfoDAO(type,vin)
    }

    override fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO) {
        boUserService.insertUpdateCarUpdateInfoDAO(car)
    }


}
