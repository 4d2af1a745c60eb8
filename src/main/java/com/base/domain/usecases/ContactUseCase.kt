/*
 * Gathers contact-screen data from separate sources: the help phone and contact-from from shared
 * preferences, the log flag from resources, and the user's cars from the car repository.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository

class ContactUseCase(
    private val parametersRepository: ParametersRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository,
    private val resourcesRepository: ResourcesRepository
) {

    /**
     * These getters query their source on every access, so nothing is cached in this class.
     */
    val phoneHelp: String get() = sharedPreferenceRepository.customerHelpTel()
    val isLogActivate: Boolean get() = resourcesRepository.isLogContactFormActivate()
    val contactFrom: String get() = sharedPreferenceRepository.contactFrom
    fun getUserCars(): List<UserCarMYM> {
        return carRepository.listUserCars()
    }
    /**
     * The result is nullable, so callers must handle a missing selection.
     */
    fun getSelectCar(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }

}
