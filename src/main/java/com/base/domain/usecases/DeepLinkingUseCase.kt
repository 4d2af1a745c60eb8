package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.peldeto.mym.utilities.SharedPreferencesHelper

class DeepLinkingUseCase (private val carRepository: CarRepository, private val sharedPreferencesHelper: SharedPreferencesHelper) {

    fun canOpenRoadSideAssistance(deepLink: String):Boolean {
        val cars = carRepository.listUserCars()

        var authorized = false
        // Keeps everything from the last "=" on, including the "=" itself, so the comparison
        // prepends "=". A link with no "=" is not authorized.
        val idACL = deepLink.substring(deepLink.lastIndexOf("=").takeIf { it >= 0 } ?: return false)

        // Authorized if any of the user's cars matches, compared case-insensitively.
        for (userCar in cars) {
            if (idACL.equals("=" + sharedPreferencesHelper.getIdForKeepTrack(userCar.vin), ignoreCase = true)) {
                authorized = true
            }
        }
        return authorized
    }
}
