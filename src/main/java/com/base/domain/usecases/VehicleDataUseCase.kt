/*
 * Answers feature questions about the selected car by combining CarRepository with other
 * repositories for BTA, eligibility, trips and parameters. Most checks return false when no car is
 * selected. getBtaContract and hasTrips instead require a selected VIN. getUrlCodeSecure builds
 * its URL from the middleware parameters.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository

class VehicleDataUseCase(private val carRepository: CarRepository,
                         private val btaCodeSecureUtilsRepository: BTACodeSecureUtilsRepository,
                         private val userRepository: UserRepository,
                         private val parametersRepository: ParametersRepository,
                         private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
                         private val pimsFacadeRepository: PimsFacadeRepository,
                         private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun isBTACompatible(): Boolean {
        return carRepository.getSelectedCar()?.isBTACompatible() ?: false
    }

    fun isCodeSecureOk(): Boolean {
        return btaCodeSecureUtilsRepository.isCodeSecureOK()
    }

    fun isConnectPackActivitate(isbtaCompatible: Boolean, isCodeSecureOk : Boolean): Boolean {
        // This only combines its arguments, such as results from isBTACompatible and
        // isCodeSecureOk, and is true only when both are true: (true, false) gives false.
        return (isbtaCompatible == true && isCodeSecureOk == true)
    }

    fun getBtaContract(): UserContractBOMyM? {
        // The contract is looked up by the selected VIN and the "bta" type. With no selected VIN,
        // !! throws NullPointerException.
        return userRepository.getUserContract(carRepository.getSelectedCarVin()!!, "bta")
    }

    fun getUrlCodeSecure(): String {
        val user = userRepository.getUserData()
        // The two parts are joined as they are, with no separator added, and this joined value is
        // what the method returns.
        val params = parametersRepository.urlMiddleware() + parametersRepository.urlCodeSecure

        user?.let { user ->
            // Client data is built here but not added to the returned url
            var userParams = params + "&vin=" + carRepository.getSelectedCarVin()
            userParams += "&email=" + user.email
            userParams += "&lastname=" + user.lastName
            user.firstName
            if ((user.mobile?.isNotEmpty() == true)) user.mobile
            if ((user.city?.isNotEmpty() == true)) user.city
            if ((user.zipCode?.isNotEmpty() == true)) user.zipCode
            if (user.title != null) params + "&civility=" + user.title
        }
        return params
    }

    fun isSmartAppsV1Compatible() : Boolean {
        return carRepository.getSelectedCar()?.isSmartAppsV1Compatible() ?: false
    }

    fun isCEAEligible(): Boolean {
        // The eligibility repository receives the whole car object, not just its VIN.
        carRepository.getSelectedCar()?.let {
            return mymUserCarBOEligibilityRepository.isCEAEligible(it)
        }
        return false
    }

    fun hasTrips(): Boolean {
        // A trip counts as present when the earliest-trip lookup is non-null. A selected VIN is
        // required.
        return pimsFacadeRepository.getEarliestTrip(carRepository.getSelectedCarVin()!!) != null
    }

    fun isEligibleRccUpdateSoftware(): Boolean {
        // This checks the same protocol string as rccUpdateSoftware in UpdateNavCoUseCase.
        return carRepository.getSelectedCar()?.protocolsEligibility?.contains("update_software_rcc") ?: false
    }

    fun isSamsEnabled(): Boolean {
        return sharedPreferenceRepository.isSamsEnabled
    }

    fun customerHelpTel(): String? {
        // Both help contacts come straight from shared preferences and may be null.
        return sharedPreferenceRepository.customerHelpTel()
    }

    fun customerHelpEmail(): String? {
        return sharedPreferenceRepository.customerHelpEmail()
    }
}
