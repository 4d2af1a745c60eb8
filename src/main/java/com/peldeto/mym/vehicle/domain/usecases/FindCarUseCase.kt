/*
 * Gives the vehicle-locating screens their data. Most calls pass straight through to
 * FindCarRepository, while the car and user repositories decide which mode and which menu item
 * apply. The last saved location comes back through a callback, along with a flag built from the
 * selected car's compatibility and its "bta" contract. registerBus and unregisterBus hand the bus
 * subscription to the repository.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.LocationBOMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository

class FindCarUseCase(
    private val findCarRepository: FindCarRepository,
    private val carRepository: CarRepository,
    private val userRepository: UserRepository
) {

    suspend fun getDisplayCountryAddress() = findCarRepository.getCountryAddressList(1)

    fun getLastSavedLocalisation(carLocationCallBack: (LocationBOMYM?) -> Unit) {
        findCarRepository.getLastSavedLocalisation(hasBTATrackingOrMapping(), carLocationCallBack)
    }

    fun setLastSavedLocalisation(carLocation: LocationBOMYM?) {
        findCarRepository.setLastSavedLocalisation(carLocation)
    }

    private fun hasBTATrackingOrMapping(): Boolean {
        userRepository.getUserEmail()
        val car = carRepository.getSelectedCar()
        // Returns false if there is no selected car, the car is not compatible, there is no
        // contract, or the contract is inactive. Only an active contract with a level of 2 or more
        // returns true; a null level counts as 0, so it returns false.
        return if (car == null || !car.isBTACompatible()) false else {
            val contract = userRepository.getUserContract(car.vin, "bta")
            if (contract == null || !contract.isBTAActive) false else {
                (contract.level ?: 0) > 1
            }
        }
    }

    suspend fun getLocationAddress() = findCarRepository.getLocationAddress()

    suspend fun getCarLocationDateList() = findCarRepository.getCarLocationDateList()

    fun unregisterBus() = findCarRepository.unregisterBus()

    fun registerBus() = findCarRepository.registerBus()

    fun isPrepareCarItemShown(): Boolean {
        val car = carRepository.getSelectedCar()
        val isCEA = car?.protocolsEligibility?.contains("device_nac") ?: false
        // All four conditions must hold. If protocolsEligibility is null or lacks "device_nac",
        // the item is hidden before the repository is asked anything.
        return car != null && isCEA && findCarRepository.isSendToNavEnable() &&
                findCarRepository.isCEAEligible(car)
    }

}
