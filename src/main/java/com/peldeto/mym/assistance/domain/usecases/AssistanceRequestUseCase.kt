/*
 * Gathers the state for an assistance request screen: whether the raise-request button appears and
 * is usable, which phone number to call, the vehicle and incident lists with their preselected
 * positions, and whether sending is allowed. Values are read fresh from shared preferences and the
 * car, user and parameters repositories on each call, and no state is kept between calls.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository

class AssistanceRequestUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val parametersRepository: ParametersRepository
) {

    fun isRaiseRequestButtonShown() = sharedPreferenceRepository.isAssistanceRsaEnable

    fun isRaiseRequestButtonEnabled(): Boolean {
        val selectedCar = carRepository.getSelectedCar()
        // The button is enabled only when no keep-track id is stored for the selected car's VIN;
        // with no selected car, an empty VIN is looked up instead.
        return sharedPreferenceRepository.getIdForKeepTrack(selectedCar?.vin.orEmpty()).isEmpty()
    }

    /**
     * A brand phone stored locally wins, and only when it is empty does the parameters value
     * apply, with a null there becoming an empty string.
     */
    fun getAssistanceNumber() =
        sharedPreferenceRepository.assistanceBrandPhone.ifEmpty { parametersRepository.assistanceBrandPhone.orEmpty() }

    /**
     * @param initialPos: index to vehicle list to preselect primary car
     */
    fun getVehicleSpinnerData(initialPos: Int): Pair<Int, List<UserCarMYM>> {
        var index = 0
        val vehicleList = carRepository.listUserCars()

        // A negative position means the caller made no choice, so the last entry whose VIN matches
        // the selected car is used, else 0; with three cars and the selected one at index 2, the
        // result is (2, list).
        if (initialPos < 0) {
            carRepository.getSelectedCar()?.let { userCar ->
                index = vehicleList.withIndex().lastOrNull { it.value.vin == userCar.vin }?.index ?: 0
            }
        } else {
            index = initialPos
        }
        return Pair(index, vehicleList)
    }

    /**
     * @param initialPos: index to incident type list to preselect an incident type
     */
    fun getIncidentSpinnerData(initialPos: Int): Pair<Int, List<AssistanceRsaType>> {
        var incidentPosition = initialPos
        val incidentList = sharedPreferenceRepository.assistanceRsaTypes ?: emptyList()
        // An empty list forces -1 so that no row is selected; otherwise any negative position
        // becomes 0.
        if (incidentList.isEmpty()) incidentPosition = -1
        else if (incidentPosition <= -1) incidentPosition = 0  //show default value
        return Pair(incidentPosition, incidentList)
    }

    fun getUserMobileNumber() = userRepository.getUserMobile()

    /**
     * Sending needs all three conditions: the mobile flag, an incident position above zero and at
     * least one vehicle.
     */
    fun isSendButtonEnabled(isMobileEnabled: Boolean, incidentPosition: Int, vehicleList: List<UserCarMYM>) =
        isMobileEnabled && incidentPosition > 0 && vehicleList.isNotEmpty()
}
