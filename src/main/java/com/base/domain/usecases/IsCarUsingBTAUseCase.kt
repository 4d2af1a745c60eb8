package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository

/**
 * Class used to get the true BTA state.
 * True BTA state is the BTA contract state of the user for the car
 */
class IsCarUsingBTAUseCase constructor(
    private val carRepository: CarRepository,
    private val userRepository: UserRepository
) {

    /**
     * Returns true if the given car (or the selected car when null) has an active BTA contract
     */
    fun invoke(car: UserCarMYM? = null): Boolean {
        // An explicit car takes precedence over the selected one; no car, no "bta" contract, or a
        // null flag all give false.
        return (if (car == null) carRepository.getSelectedCar() else car)?.let {
            (userRepository.getUserContract(
                it.vin,
                "bta"
            )?.isBTAActive ?: false)
        } ?: false
    }
}
