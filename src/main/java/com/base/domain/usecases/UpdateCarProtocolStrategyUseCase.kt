/*
 * Registers the selected car with the PIMS facade under a list of protocols and chooses its
 * location source, all on the Default dispatcher. With no selected car, only location is set up:
 * from the smartphone, under an id made of "NO_VIN_" and the user's email. Otherwise, the first
 * when picks the protocol list from order status, BTA compatibility and use, the secure code check
 * and eligibility. The second when picks the location source, and pimsFacadeRepository.initialize
 * runs last.
 */
package com.base.domain.usecases

import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.LocationStrategyServiceRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.UserRepository
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.location.strategy.bo.EnumSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCarProtocolStrategyUseCase(
    private val carRepository: CarRepository,
    private val userRepository: UserRepository,
    private val locationStrategyServiceRepository: LocationStrategyServiceRepository,
    private val pimsFacadeRepository: PimsFacadeRepository,
    private val btaCodeSecureUtilsRepository: BTACodeSecureUtilsRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val isCarUsingBTAUseCase: IsCarUsingBTAUseCase
) {

    suspend operator fun invoke() {
        // The caller suspends until every repository call below has finished on the Default
        // dispatcher.
        withContext(Dispatchers.Default) {
            val car = carRepository.getSelectedCar()
            if (car == null) {
                locationStrategyServiceRepository.initialize(
                    EnumSource.SMARTPHONE,
                    "NO_VIN_" + userRepository.getUserEmail()
                )
            } else {
                when {
                    // isOrder is nullable, so comparing it with true treats null as not ordered.
                    // An ordered car gets NONE with no further checks.
                    car.isOrder == true -> {
                        pimsFacadeRepository.addCar(car.vin, listOf(EnumProtocol.NONE))
                    }
                    car.isBTACompatible() -> {
                        // BTA2 is added only when the car uses BTA and the secure code check
                        // passes. For example, such a car that is SmartApps V1 compatible gets
                        // [BTA2, SMARTAPPS_V1].
                        if (isCarUsingBTAUseCase.invoke(car) && btaCodeSecureUtilsRepository.isCodeSecureOK()) {
                            // Inside this branch, V1 compatibility is checked before CEA
                            // eligibility, while outside it CEA eligibility comes first.
                            if (car.isSmartAppsV1Compatible()) {
                                pimsFacadeRepository.addCar(
                                    car.vin,
                                    listOf(EnumProtocol.BTA2, EnumProtocol.SMARTAPPS_V1)
                                )
                            } else if (mymUserCarBOEligibilityRepository.isCEAEligible(car)) {
                                pimsFacadeRepository.addCar(
                                    car.vin,
                                    listOf(EnumProtocol.BTA2, EnumProtocol.SMARTAPPS_V2)
                                )
                            } else {
                                pimsFacadeRepository.addCar(car.vin, listOf(EnumProtocol.BTA2))
                            }
                        } else {
                            // A BTA-compatible car that meets neither check below gets no addCar
                            // call.
                            when {
                                mymUserCarBOEligibilityRepository.isCEAEligible(car) -> {
                                    pimsFacadeRepository.addCar(
                                        car.vin,
                                        listOf(EnumProtocol.SMARTAPPS_V2)
                                    )
                                }
                                car.isSmartAppsV1Compatible() -> {
                                    pimsFacadeRepository.addCar(
                                        car.vin,
                                        listOf(EnumProtocol.SMARTAPPS_V1)
                                    )
                                }
                            }
                        }
                    }
                    mymUserCarBOEligibilityRepository.isCEAEligible(car) -> {
                        pimsFacadeRepository.addCar(car.vin, listOf(EnumProtocol.SMARTAPPS_V2))
                    }
                    car.isSmartAppsV1Compatible() -> {
                        pimsFacadeRepository.addCar(car.vin, listOf(EnumProtocol.SMARTAPPS_V1))
                    }
                    // A car that is not connected is known with no protocol, as MMXCarHelper
                    // registers it, so what asks for its protocol finds none instead of failing.
                    else -> pimsFacadeRepository.addCar(car.vin, listOf(EnumProtocol.NONE))
                }
                when {
                    // The location source is chosen separately from the protocol list. It does not
                    // look at isOrder or the secure code result, so an ordered car can still get a
                    // BTA or SmartApps source.
                    isCarUsingBTAUseCase.invoke(car) -> {
                        locationStrategyServiceRepository.initialize(EnumSource.BTA, car.vin)
                    }
                    // Eligibility is read here through hasEligibility with "cea", not through
                    // isCEAEligible as in the protocol choice.
                    mymUserCarBOEligibilityRepository.hasEligibility(car, "cea") -> {
                        locationStrategyServiceRepository.initialize(
                            EnumSource.SMARTAPPS_V2,
                            car.vin
                        )
                    }
                    car.isSmartAppsV1Compatible() -> {
                        locationStrategyServiceRepository.initialize(
                            EnumSource.SMARTAPPS_V1,
                            car.vin
                        )
                    }
                    else -> {
                        locationStrategyServiceRepository.initialize(
                            EnumSource.SMARTPHONE,
                            car.vin
                        )
                    }
                }
                // Runs for every selected car, after any addCar call above.
                pimsFacadeRepository.initialize(car.vin)
            }
        }
    }
}
