/*
 * Saves and reads a user's preferred dealer through the dealer repository, and exposes the
 * dealer-locator flag held in shared preferences.
 */
package com.base.domain.usecases

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.SharedPreferenceRepository

class DealerUseCase(private val dealerRepository: DealerRepository, private val sharedPreferenceRepository: SharedPreferenceRepository) {

    suspend fun savePreferredDealerAPV(userEmail: String?, dealerMYM: DealerMYM?) {
        // Nothing is saved, and no error is raised, unless the dealer has a non-empty id and an
        // email is given. Saved dealers are always filed under the APV business type.
        if(dealerMYM?.id?.isNotEmpty() == true && userEmail != null) {
            dealerRepository.insertOrUpdatePreferredDealer(userEmail, dealerMYM, EnumBusinessMYM.APV)
        }
    }

    suspend fun getPreferredDealer(userEmail: String?, type: EnumBusinessMYM?): DealerMYM? {
        return dealerRepository.getPreferredDealers(userEmail!!!!,type!!)?.let {
            // Only the first preferred dealer returned is converted; an empty or null result gives
            // null.
            if(it.isNotEmpty())
            it[0].toMym()
            else null
        }
    }


    fun isDealerLocatorEnable() = sharedPreferenceRepository.isDealerLocatorEnable

}
