/*
 * Keeps the locally stored vehicles of a signed-in user in line with vehicle data from the server,
 * and answers questions about them. Incoming server items are turned into UserCarMYM records with
 * toMym, then added, updated or deleted through CarRepository. Each vehicle's connected services
 * are stored by VIN. Deleting a vehicle also removes its user contract, its stored image and its
 * cached image. The selected VIN is written both to the car repository and to shared preferences.
 */
package com.base.domain.usecases

import com.base.data.datasources.boModels.SelectedVehicle
import com.base.data.datasources.boModels.ServicesConnectedItem
import com.base.data.datasources.boModels.VehiclesItem
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.ServicesConnectedRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

class CarUseCase(
    private val carRepository: CarRepository,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val pimsFacadeRepository: PimsFacadeRepository,
    private val networkUtils: NetworkUtils,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val servicesConnectedRepository: ServicesConnectedRepository,
    private val userRepository: UserRepository,
    private val carHelperRepository: CarHelperRepository,
) {
    /**
     * Stops at the first stored car whose MMX form passes the O2C eligibility check. An empty car
     * list gives false.
     */
    fun isExistVINO2C(): Boolean {
        val vehiclesList = carRepository.listUserCars()
        vehiclesList.forEach {
            if (MymUserCarBOEligibility.isO2CEligible(it.toMMX() as UserCarBO)) {
                return true
            }
        }

        return false
    }


    suspend fun isCarSync(userEmail: String, vin: String): Boolean {
        return carRepository.isCarSync(userEmail, vin)
    }

    fun getLcdvs(): List<String> {
        // For any brand other than DS, the car list is never read.
        if (!brandUseCase.isDS()) return emptyList()
        val listCar = carRepository.listUserCars()
        val idLcdvList: MutableList<String> = mutableListOf()
        for (car in listCar) {
            // Cars without an LCDV are skipped. Duplicate LCDVs are kept, in list order.
            car.lcdv?.let { idLcdvList.add(it) }
        }
        return idLcdvList
    }

    fun setVehicleAsSelected(vin: String) {
        // The repository and the preference store are both written, so both sources agree on the
        // same VIN.
        carRepository.setSelectedCar(vin)
        sharedPreferenceRepository.setPrefVinSelected(vin)
    }


    fun saveUserVehicles(vehicles: List<VehiclesItem?>?, userEmail: String?) {
        vehicles?.forEach {
            it?.let {
                val oid = it.oidEnCommand.orEmpty()
                // This return leaves the whole function, not just the current item. A null email
                // therefore saves nothing at all.
                val userCarMYM = it.toMym(userEmail ?: return)
                // Only VINs not already stored are added. Existing rows are left unchanged, even
                // if the server data differs.
                if (userCarMYM != null && !carRepository.isVehiclePresent(userCarMYM.vin)) {
                    carRepository.addVehicleInDB(userCarMYM, oid)
                }
            }
        }
    }

    /**
     * Checks all previously known vehicles to see if they are linked to a vehicle
     * returned by the server. Vehicles the server no longer returns are deleted
     * through [deleteVehicle] and returned.
     */
    suspend fun syncVehiclesNotPresentAnymore(
        userEmail: String?,
        vehicles: List<VehiclesItem?>?
    ): List<UserCarMYM>? {
        userEmail ?: return null
        vehicles ?: return null

        // A null list returns null and deletes nothing. An empty list marks every saved car as
        // removed.
        val alreadySavedVehicles = carRepository.listUserCars()

        // Filter out the first set into a second list.
        // The resulting list will be deleted from the DB
        val removedCars = alreadySavedVehicles.filter { savedCar ->
            val isStillPresent = vehicles.any {
                // A server item that toMym cannot convert matches no saved car, so it cannot keep
                // one alive.
                it?.toMym(userEmail)?.vin == savedCar.vin
            }

            !isStillPresent
        }

        removedCars.forEach {
            // A car stays in the returned list even when deleteVehicle returns early without
            // deleting it.
            deleteVehicle(it)
        }

        return removedCars
    }

    suspend fun saveUserSelectedVehicle(
        userEmail: String?,
        vehicle: SelectedVehicle?
    ) {
        val item: SelectedVehicle = vehicle ?: return
        val email: String = userEmail ?: return
        // This gives null, and so nothing is saved, when the current brand has no car maker.
        val userCarMYM = getUserCarMYM(email, item) ?: return
        // The flag is set before the update, so the stored row is marked as synced.
        userCarMYM.isSync = true
        carRepository.updateUserCarWithRemote(userCarMYM)
        // The remote update leaves the selected column out: the back office's selected car is
        // selected here, as the signed-in user's car.
        setVehicleAsSelected(userCarMYM.vin)
        saveServicesConnected(userCarMYM.vin, item.servicesConnected)
    }

    private fun getUserCarMYM(
        userEmail: String,
        vehicle: SelectedVehicle
    ): UserCarMYM? {
        brandUseCase.getEnumCarMaker()?.let {
            return vehicle.toMym(userEmail = userEmail, brand = it)
        }
        return null
    }


    /**
     * Same save as saveUserSelectedVehicle, but it leaves the current selection unchanged and
     * hands back the stored car.
     */
    suspend fun saveUserSelectedVehicleForVin(
        userEmail: String?,
        vehicle: SelectedVehicle?
    ): UserCarMYM? {

        val selectedVehicle: SelectedVehicle = vehicle ?: return null
        val email: String = userEmail ?: return null
        val userCarMYM = getUserCarMYM(email, selectedVehicle) ?: return null
        userCarMYM.apply {
            isSync = true
        }
        carRepository.updateUserCarWithRemote(userCarMYM)
        saveServicesConnected(userCarMYM.vin, selectedVehicle.servicesConnected)
        return userCarMYM
    }

    suspend fun saveServicesConnected(
        vin: String?,
        servicesConnectedList: List<ServicesConnectedItem?>?
    ) {
        servicesConnectedList ?: return
        vin ?: return
        // Existing rows are cleared first, so the list replaces them. An empty list leaves the VIN
        // with no services, while a null list keeps the old ones.
        servicesConnectedRepository.deleteByVin(vin)
        servicesConnectedList.forEach {
            it?.toMym(vin)?.let {
                servicesConnectedRepository.insertOrUpdate(it)
            }
        }
    }

    suspend fun deleteVehicle(userCarMYM: UserCarMYM) {
        // Without an owner email, nothing is deleted.
        val currentUserEmail = userCarMYM.userEmail ?: return
        val isDeleted = carRepository.deleteUserCar(userCarMYM)
        // If the car row was not deleted, its contract and image are left in place.
        if (!isDeleted) return

        userRepository.deleteUserContract(
            currentUserEmail, userCarMYM.vin
        )

        deleteCarImage(userCarMYM.vin, userCarMYM.lcdv)
    }

    suspend fun deleteCarImage(vin: String?, lcdv: String?): Boolean {
        vin ?: return false
        val success = carRepository.deleteCarImage(vin)
        // The cache entry is cleared only after the stored image was deleted. For LCDV "ABC", the
        // key is "car_lcdv_ABC".
        if (success && lcdv != null) {
            val id: String = "car_lcdv_${lcdv}"
            carHelperRepository.removeCarImageFromCache(id)
        }
        return success
    }

    fun getVehicleShortName(vin: String): String {
        // If no stored car has this VIN, the VIN itself is returned. If several match, the last
        // one wins.
        var vehicleShortName = vin
        val allUserCars = carRepository.listUserCars()
        allUserCars.forEach {
            if (it.vin == vin) {
                vehicleShortName = it.shortModel.toString()
            }
        }
        return vehicleShortName
    }


}
