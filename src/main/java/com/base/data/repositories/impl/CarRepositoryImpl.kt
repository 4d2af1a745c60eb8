/*
 * Routes the car calls of CarRepository to one of three data sources and adds no logic or state of
 * its own; the only exceptions are the two MMX getters, which go to the interface defaults.
 * dbCarDataSource answers local queries about stored cars, the selected car, mileage, price, the
 * review flag, the order and update-info records. boCarDataSource carries the remote calls, some
 * reporting through a CallBackListener and some as suspend functions returning ResultEvent.
 * dBUserCarUINDataSource keeps UIN lists keyed by VIN. Nothing here links remote and local steps,
 * so callers decide their order, for example whether addVehicleInDB follows a successful
 * addVehicleInBO.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.boModels.Vin
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserCarUINMyM
import com.base.domain.repository.CarRepository
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import java.util.Date

/**
 * All three sources are passed in and held for the repository's lifetime; none is created or
 * closed here.
 */
class CarRepositoryImpl(
    private val dbCarDataSource: DBCarDataSource,
    private val boCarDataSource: BOCarDataSource,
    private val dBUserCarUINDataSource: DBUserCarUINDataSource
) : CarRepository {
    /**
     * Calls the default body declared on CarRepository, so the result comes from that interface
     * and none of the three sources is consulted.
     */
    override fun getSelectedCarMMX(): UserCarMergeBO? {
        return super.getSelectedCarMMX()
    }

    /**
     * Like getSelectedCarMMX, the interface default supplies this list, not the local car store
     * behind listUserCars.
     */
    override fun listUserCarsMMX(): List<UserCarMergeBO> {
        return super.listUserCarsMMX()
    }

    override fun getSelectedCar(): UserCarMYM? {
        return dbCarDataSource.getSelectedCar()
    }

    override fun getSelectedCarVin(): String? {
        return dbCarDataSource.getSelectedCarVin()
    }

    /**
     * The result arrives later through addCarCallback, and nothing is written locally here, so
     * storing the car is a separate addVehicleInDB call.
     */
    override fun addVehicleInBO(vin: String, mileage: Long, dateMileage: Date, immat: String, addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>) {
        boCarDataSource.addVehicle(vin, mileage, dateMileage, immat, addCarCallback)
    }

    /**
     * Unlike the single-result reloads below, this one delivers a list of CarUpdateInfoBO entries
     * to its callback.
     */
    override fun fetchReloadMapCare(vin: String, mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>) {
        boCarDataSource.fetchReloadMapCare(vin, mapCareInfoCallback)
    }

    override fun doReloadRccUpdateInfo(vin: String, rccInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>) {
        boCarDataSource.doReloadRccUpdateInfo(vin, rccInfoCallback)
    }

    override fun doReloadNacSoftInfo(vin: String, nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>) {
        boCarDataSource.doReloadNacSoftInfo(vin, nacSoftInfoCallback)
    }

    override fun doReloadNacMapInfo(vin: String, nacMapInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>) {
        boCarDataSource.doReloadNacMapInfo(vin, nacMapInfoCallback)
    }

    /**
     * The Boolean from insertVehicle is returned unchanged, so DBCarDataSource alone decides what
     * true or false means; oidCommand is passed through with the car.
     */
    override fun addVehicleInDB(car: UserCarMYM, oidCommand: String): Boolean {
        return dbCarDataSource.insertVehicle(car, oidCommand)
    }

    /**
     * Suspends until the remote deletion finishes; local rows and UINs are removed separately
     * through deleteUserCar and deleteCarUINs.
     */
    override suspend fun deleteVehicleBO(vin: String): ResultEvent<Boolean> {
        return boCarDataSource.deleteVehicle(vin)
    }

    /**
     * The picture string is forwarded unchanged, and the recognised Vin comes back wrapped in
     * ResultEvent.
     */
    override suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin> {
        return boCarDataSource.getVinByOCR(picBase64)
    }

    override fun isVehiclePresent(vin: String): Boolean {
        return dbCarDataSource.isVehiclePresent(vin)
    }

    /**
     * The selection is stored only in dbCarDataSource, which getSelectedCar and getSelectedCarVin
     * read back.
     */
    override fun setSelectedCar(vin: String) {
        dbCarDataSource.setSelectedCar(vin)
    }

    /**
     * UIN rows live in their own source keyed by VIN, so changing a car's UINs never goes through
     * dbCarDataSource.
     */
    override fun deleteCarUINs(vin: String): Boolean {
        return dBUserCarUINDataSource.deleteCarUINs(vin)
    }

    override fun getUserCar(vin: String): UserCarMYM? {
        return dbCarDataSource.getUserCar(vin)
    }

    override suspend fun updateUserCarWithRemote(car: UserCarMYM) {
        dbCarDataSource.updateUserCarWithRemote(car)
    }

    override fun updateCar(car: UserCarMYM): Boolean {
        return dbCarDataSource.updateCar(car)
    }

    override fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean {
        return dBUserCarUINDataSource.insertCarUINs(list, vin)
    }

    override fun listUserCars(): List<UserCarMYM> {
        return dbCarDataSource.listUserCars()
    }

    /**
     * Only the local car source's cache is reset; the remote and UIN sources are untouched.
     */
    override fun resetCache() {
        dbCarDataSource.resetCache()
    }

    /**
     * No VIN is passed and null is forwarded as is, so dbCarDataSource decides which car receives
     * the value.
     */
    override fun updateMileage(mileage: Long?) {
        dbCarDataSource.updateMileage(mileage)
    }

    override fun updatePricePerLiter(price: Float?) {
        dbCarDataSource.updatePricePerLiter(price)
    }

    override fun updateReview(isReviewSubmitted: Boolean) {
        dbCarDataSource.updateReview(isReviewSubmitted)
    }

    override fun getOrder(): OrderBOMyM? {
        return dbCarDataSource.getOrder()
    }

    /**
     * Both the email and the VIN go to the local source, which decides whether that pairing counts
     * as synced.
     */
    override suspend fun isCarSync(email: String, vin: String): Boolean {
        return dbCarDataSource.isCarSync(email, vin)
    }

    override suspend fun listCarUINs(vin: String): List<UserCarUINBO> {
        return dBUserCarUINDataSource.listCarUINs(vin)
    }

    override suspend fun deleteUserCar(userCarMYM: UserCarMYM): Boolean {
        return dbCarDataSource.deleteUserCar(userCarMYM)
    }

    override suspend fun usersOwnCar(vin: String): Boolean {
        return dbCarDataSource.usersOwnCar(vin)
    }
    override suspend fun deleteCarImage(vin: String): Boolean {
        return dbCarDataSource.deleteCarImage(vin)
    }

    override suspend fun usersOwnCarImage(lcdv: String): Boolean {
        return dbCarDataSource.usersOwnCarImage(lcdv)
    }

    /**
     * Returns one record or null for the given user, VIN and type, while
     * getCarUpdateInfoForMapcare returns every match as a list.
     */
    override fun getCarUpdateInfo(userEmail: String, vin: String, type: String): CarUpdateInfoBO? {
        return dbCarDataSource.getCarUpdateInfo(userEmail, vin, type)
    }

    override fun getCarUpdateInfoForMapcare(userEmail: String, vin: String, type: String): List<CarUpdateInfoBO> {
        return dbCarDataSource.getCarUpdateInfoForMapcare(userEmail, vin, type)
    }

    /**
     * Arguments are taken as type then VIN, the reverse of the getters above.
     */
    override fun deleteByCarUpdateInfoDAO(type: String, vin: String) {
        dbCarDataSource.deleteByCarUpdateInfoDAO(type, vin)
    }

    override fun insertUpdateCarUpdateInfoDAO(car: CarUpdateInfoBO) {
        dbCarDataSource.insertUpdateCarUpdateInfoDAO(car)

    }
    /**
     * Suspend form of the remote add, without date or plate; it yields only a Boolean ResultEvent
     * rather than the car.
     */
    override suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean> {
        return boCarDataSource.addVehicle(vin, mileage)
    }
    /**
     * The language is forwarded to the remote lookup, which returns the car details as a
     * UserCarMYM inside ResultEvent.
     */
    override suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM> {
        return boCarDataSource.getVehicleInfo(vin, language)
    }
    override suspend fun updateMileageBo(mileage: Long, vin: String, language: String): ResultEvent<UserVehicle> {
        return boCarDataSource.updateBoMileage(mileage, vin, language) as ResultEvent<UserVehicle>
    }
}
