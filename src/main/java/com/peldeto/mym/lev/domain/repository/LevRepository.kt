package com.peldeto.mym.lev.domain.repository

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.peldeto.bouser.mym.bo.FaqChargingTip

/**
 * Electric vehicle data (vehicle information, preconditioning, charging tips) as the lev use cases
 * read it; LevRepositoryImpl serves it from the demo, remote service, back-office and local sources.
 */
interface LevRepository {

    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM)

    suspend fun getLevVehicleInformation(carVin: String?): LRRVehicleInformationMYM?

    fun refreshData(force: Boolean, callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit)

    fun deleteVin(vin: String)

    fun cleanDatabase()

    fun getUserContract(userEmail: String, vin: String, userContractType: String): UserContractBOMyM?

    fun isLevDemoEnabled(): Boolean

    fun getNextPrecondFromPrecondInfo(precondInformation: LRRPrecondInformationMYM?): String?

    suspend fun getFaqChargingTips(carType: String): List<FaqChargingTip>

    suspend fun updateFaqChargingTips(carType: String): List<FaqChargingTip>?
}
