package com.peldeto.mym.lev.domain.usecases

import com.peldeto.bouser.mym.bo.FaqChargingTip
import com.peldeto.mym.lev.domain.repository.LevRepository

class FaqChargingTipsListUseCase(
    private val levRepository: LevRepository
) {
    /**
     * Returns the tips the repository already has for this car type.
     */
    suspend fun getFaqChargingTips(carType: String): List<FaqChargingTip> {
        return levRepository.getFaqChargingTips(carType)
    }

    /**
     * Refreshes the tips for the car type and returns the updated list. When the back office gives
     * no list the cache is kept, and the tips it holds are returned.
     */
    suspend fun updateFaqChargingTips(carType: String): List<FaqChargingTip> {
        return levRepository.updateFaqChargingTips(carType) ?: levRepository.getFaqChargingTips(carType)
    }

}
