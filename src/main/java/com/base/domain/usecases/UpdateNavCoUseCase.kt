/*
 * Serves the navigation-update screen. Lookups, eligibility checks and the has-update checks each
 * read the currently selected car from CarRepository, so every result follows the current
 * selection. Most eligibility checks test for one protocol string in the car's
 * protocolsEligibility. The has-update checks are passed on to UpdateNavCoRepository. Calling
 * invoke registers a callback that turns each BTA contract ResultEvent into a
 * UserContractBTAInfoSuccessData for the view model.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBTAInfoSuccessData
import com.base.domain.entities.UserContractBTASuccessData
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

class UpdateNavCoUseCase(
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val updateNavCoRepository: UpdateNavCoRepository,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val userPreferenceRepository: UserPreferenceRepository
) {

    /** Selected */
    fun getSelectedCar(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }

    fun getCarUpdateInfoForMapcare(type: String): MutableList<CarUpdateInfoBO>? {
        // The email and the selected car are read separately on each call. With no selected car,
        // null is returned.
        val vin = getSelectedCar()?.vin ?: return null
        // toMutableList builds a new list, so the caller can change the result without altering
        // the collection the repository returned.
        return carRepository.getCarUpdateInfoForMapcare(getUserEmail(), vin, type).toMutableList()
    }

    fun getCarUpdateInfo(type: String): CarUpdateInfoBO? {
        // Like the mapcare lookup, this returns null when no car is selected.
        val vin = getSelectedCar()?.vin ?: return null
        return carRepository.getCarUpdateInfo(getUserEmail(), vin, type)
    }

    /**
     * The badge is cleared only by storing the given value under the given key in user
     * preferences; nothing else is done here.
     */
    fun removeBadgeCount(preferenceKey: String, preferenceValue: String) {
        userPreferenceRepository.updateUserPreference(preferenceKey, preferenceValue)
    }

    /** User */
    fun getUserEmail(): String {
        return userRepository.getUserEmail()
    }

    /** Utils */
    fun isBrandUpdateEnable(): Boolean {
        return sharedPreferenceRepository.isBrandUpdateEnable
    }

    fun getBrandUpdateWindowsURL(): String? {
        return sharedPreferenceRepository.brandUpdateWindowsURL
    }

    fun getBrandUpdateMacURL(): String? {
        return sharedPreferenceRepository.brandUpdateMacURL
    }

    /** Whether the selected car is eligible for mapcare */
    fun setMapCarView(): Boolean {
        // A missing car and a null eligibility collection both fall through the elvis to false.
        return getSelectedCar()?.protocolsEligibility?.contains("mapcare") ?: false
    }

    fun hasNac(): Boolean {
        // This asks the car object itself, while isNacDevice checks the "device_nac" protocol
        // string, so the two can disagree.
        return getSelectedCar()?.hasNac() ?: false
    }

    fun isNacDevice(): Boolean {
        return getSelectedCar()?.protocolsEligibility?.contains("device_nac") ?: false
    }

    fun nacUpdateSoftware(): Boolean {
        return getSelectedCar()?.protocolsEligibility?.contains("update_software_nac") ?: false
    }

    fun rccUpdateSoftware(): Boolean {
        return getSelectedCar()?.protocolsEligibility?.contains("update_software_rcc") ?: false
    }

    fun nacUpdateCarto(): Boolean {
        // The match is an exact string match. For example, a car listing only "update_carto_nac"
        // gives true here but false from nacUpdateSoftware.
        return getSelectedCar()?.protocolsEligibility?.contains("update_carto_nac") ?: false
    }

    fun hasMapCareNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO): Boolean {
        // vin is typed nullable but must be non-null here; !! throws NullPointerException
        // otherwise. The same holds for the three checks below.
        return updateNavCoRepository.hasMapCareNewUpdate(vin!!, carUpdateInfoBO)
    }

    fun hasRCCNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO?): Boolean {
        return updateNavCoRepository.hasRCCNewUpdate(vin!!, carUpdateInfoBO)
    }

    fun hasNacSoftwareNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO?): Boolean {
        return updateNavCoRepository.hasNacSoftwareNewUpdate(vin!!, carUpdateInfoBO)
    }

    fun hasNacMappingNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO): Boolean {
        return updateNavCoRepository.hasNacMappingNewUpdate(vin!!, carUpdateInfoBO)
    }

    fun isDS() = brandUseCase.isDS()

    fun isPeugeot() = brandUseCase.isPeugeot()

    /** Registers a callback that maps the BTA contract result and forwards it to the view model */
    suspend operator fun invoke(callbackViewModel: (UserContractBTAInfoSuccessData) -> Unit) {
        updateNavCoRepository.apply {
            // Each response given to the registered callback builds a fresh
            // UserContractBTAInfoSuccessData, so no state carries over between responses.
            registerCallbackUserContractBTASuccess { response ->
                UserContractBTAInfoSuccessData().also { dataFailure ->
                    when (response) {
                        is ResultEvent.Success<*> -> {
                            // The cast expects a UserContractBTASuccessData in the Success value;
                            // any other type throws ClassCastException inside the callback.
                            dataFailure.userContractBTASuccessData = response.value as UserContractBTASuccessData
                        }
                        is ResultEvent.Failure -> {
                            // Missing error fields get defaults. For example, a Failure with a
                            // null errorCode and a null errorLabel yields 0 and an empty label.
                            dataFailure.errorCode = response.errorCode ?: 0
                            dataFailure.errorLabel = response.errorLabel ?: ""
                        }
                    }
                    // The view model gets the object for every response, with only the fields of
                    // the matching branch filled in.
                    callbackViewModel(dataFailure)
                }
            }
        }
    }


}
