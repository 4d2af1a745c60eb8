/*
 * Sends vehicle-information and charging-tip requests to the matching data source. Each save or
 * get of vehicle information checks the demo flag in SharedPreferenceRepository at call time. When
 * the flag is set, the call goes to the demo store; otherwise it goes to the remote-service
 * source. Refresh, precond lookup, VIN deletion and FAQ reads each have one fixed target.
 * updateFaqChargingTips fetches tips from BoDataSource and replaces the local copy for that car
 * type only when the fetch gives a non-empty list.
 */
package com.peldeto.mym.lev.data.repository.impl

import com.base.data.datasources.BoDataSource
import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.bo.FaqChargingTip
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource
import com.peldeto.mym.lev.data.datasources.LocalLevDataSource

import com.peldeto.mym.lev.domain.repository.LevRepository

class LevRepositoryImpl(private val levDemoManagerDataSource: LevDemoManagerDataSource,
                        private val levRemoteServiceManagerDataSource: LevRemoteServiceManagerDataSource,
                        private val userRepository: UserRepository,
                        private val boDataSource: BoDataSource,
                        private val localLevDataSource: LocalLevDataSource,
                        private val sharedPreferenceRepository: SharedPreferenceRepository): LevRepository {
    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        when {
            sharedPreferenceRepository.isLevDemoEnabled -> levDemoManagerDataSource.saveLevVehicleInformation(levVehicleInformation)
            else -> {
                levRemoteServiceManagerDataSource.saveLevVehicleInformation(levVehicleInformation)
            }
        }
    }

    override suspend fun getLevVehicleInformation(vin: String?): LRRVehicleInformationMYM? {
        return if(sharedPreferenceRepository.isLevDemoEnabled){
            // Only the demo path uses vin; the remote path ignores it.
            levDemoManagerDataSource.getLevVehicleInformation(vin)
        }else{
            levRemoteServiceManagerDataSource.getLevVehicleInformation()
        }
    }

    /**
     * Always goes to the remote source, even when demo mode is on.
     */
    override fun refreshData(force: Boolean, callback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit) {
        levRemoteServiceManagerDataSource.refreshData(force, callback)
    }

    /**
     * deleteVin and cleanDatabase affect only the demo store.
     */
    override fun deleteVin(vin: String) {
        levDemoManagerDataSource.deleteVin(vin)
    }

    override fun cleanDatabase() {
        levDemoManagerDataSource.cleanDatabase()
    }

    override fun getUserContract(userEmail: String, vin: String, userContractType: String): UserContractBOMyM? {
        return userRepository.getUserContract(vin, userContractType)
    }

    /**
     * Reads the flag from the demo data source, whereas save and get check
     * SharedPreferenceRepository.
     */
    override fun isLevDemoEnabled(): Boolean {
        return levDemoManagerDataSource.isLevDemoEnabled()
    }

    override fun getNextPrecondFromPrecondInfo(precondInformation: LRRPrecondInformationMYM?): String? {
        return levRemoteServiceManagerDataSource.getNextPrecondFromPrecondInfo(precondInformation)
    }

    override suspend fun getFaqChargingTips(carType : String) : List<FaqChargingTip> {
        return localLevDataSource.getFaqChargingTips(carType)
    }

    override suspend fun updateFaqChargingTips(carType : String) : List<FaqChargingTip>? {
        // Null if the response, its success part or the list is null.
        var faqChargingTips = boDataSource.getFaqChargingTips(carType)?.success?.list
        // Deleting before saving replaces the stored tips instead of appending to them. A null or
        // empty fetch leaves the old local tips in place.
        if (faqChargingTips?.isNotEmpty() == true){
            localLevDataSource.deleteFaqChargingTips(carType)
            localLevDataSource.saveFaqChargingTips(faqChargingTips)
        }
        // Returns the fetched value, which may be null or empty, not what is now stored locally.
        return faqChargingTips
    }

}
