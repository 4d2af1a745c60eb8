/*
 * Picks an analytics category for the selected car and passes it, with the car, to the GTM helper.
 * The work runs on Dispatchers.Default, and nothing is sent when no car is selected. The branches
 * are checked in order and the first match wins.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymGTMHelperRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Class used to initialise GTM analytics.
 */
class InitGTMForCarUseCase constructor(
    private val carRepository: CarRepository,
    private val mymGTMHelperRepository: MymGTMHelperRepository,
    private val carHelperRepository: CarHelperRepository
) {
    /**
     * Init GTM analytics
     */
    suspend operator fun invoke() = withContext(Dispatchers.Default) {
        carRepository.getSelectedCar()?.let {
            when {
                it.isOrder == true -> mymGTMHelperRepository.setUserCarData(
                    it,
                    "ORDER"
                )
                // An order that is also not compatible is still tagged "ORDER", because that check
                // runs first.
                it.isNoneCompatible() -> mymGTMHelperRepository.setUserCarData(
                    it,
                    "NO_CONNECTED_SERVICES"
                )
                // Whether connected services are activated depends only on stored last car info
                // existing for this VIN.
                carHelperRepository.getLastCarInfo(it.vin) != null -> mymGTMHelperRepository.setUserCarData(
                    it,
                    "CONNECTED_SERVICES_ACTIVATED"
                )
                else -> mymGTMHelperRepository.setUserCarData(
                    it,
                    "CONNECTED_SERVICES_NOT_ACTIVATED"
                )
            }
        }

    }
}
