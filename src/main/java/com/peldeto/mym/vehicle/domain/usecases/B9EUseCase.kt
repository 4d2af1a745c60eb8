/*
 * Builds a web URL from the repository's base URL and language plus the selected car's VIN. It
 * returns an empty string when any of the three is null or empty.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.repository.B9ERepository

class B9EUseCase(
    private val b9eRepository: B9ERepository,
    private val carRepository: CarRepository
) {

    fun fetchWebUrlForB9E(): String {
        val baseKuanticUrl = b9eRepository.baseKuanticUrl
        if (!baseKuanticUrl.isNullOrEmpty()) {
            val language = b9eRepository.language
            if (!language.isNullOrEmpty()) {
                val selectedCarVin = carRepository.getSelectedCarVin()
                if (!selectedCarVin.isNullOrEmpty()) {
                    // Values are joined as-is, with no encoding. For example, base B, language en
                    // and VIN V123 give B?lang=en&vin=V123.
                    return baseKuanticUrl + "?lang=" + language + "&vin=" + selectedCarVin
                }
            }
        }
        return ""
    }

}
