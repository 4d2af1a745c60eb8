/*
 * Resolves contracts for the selected car from two local stores: the car store supplies the VIN,
 * and the user store holds contracts per VIN and type. Remote contracts come from
 * BoContractDataSource. Fetching, deleting and inserting are separate calls, and the repository
 * leaves their order to callers.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.boModels.ContractV2
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.ContractRepository
import com.peldeto.bouser.mym.bo.UserContractMergeBO

class ContractRepositoryImpl(private val dbCarDataSource: DBCarDataSource, private val dbUserDataSource: DBUserDataSource, private val boContractDataSource: BoContractDataSource) : ContractRepository {
    override suspend fun getContractForService(withType: ConnectedServiceType): UserContractBOMyM? {
        // The VIN is nullable and passed on as is, so when no car is selected the contract lookup
        // receives null.
        val vin = dbCarDataSource.getSelectedCarVin()
        // This when is used as an expression over the enum with no else branch, so it must cover
        // every ConnectedServiceType; a new constant won't compile until it has a branch here. For
        // example, NavCoZar looks up the "NAVCOZAR" contract for the selected VIN.
        return when (withType) {
            ConnectedServiceType.NavCo -> {
                dbUserDataSource.getUserContract(vin, "NAVCO")
            }
            ConnectedServiceType.NavCoZar -> {
                dbUserDataSource.getUserContract(vin, "NAVCOZAR")
            }
            ConnectedServiceType.tmts -> {
                dbUserDataSource.getUserContract(vin, "TMTS")
            }
            ConnectedServiceType.Zar -> {
                dbUserDataSource.getUserContract(vin, "ZAR")
            }
            ConnectedServiceType.Dimbo -> {
                dbUserDataSource.getUserContract(vin, "DIMBO")
            }
            // VehicleData has no contract type, so it returns null without touching the user
            // store, the same result as a missing contract.
            ConnectedServiceType.VehicleData -> null
            ConnectedServiceType.RLev -> dbUserDataSource.getUserContract(vin, "REMOTELEV")
        }
    }
    /**
     * refreshSamsCache is forwarded unchanged, and the data source interprets its value.
     */
    override suspend fun getUserContracts(vin: String, refreshSamsCache: Int): ResultEvent<ContractV2> {
        return boContractDataSource.getContracts(vin, refreshSamsCache)
    }
    override suspend fun deleteByUserAndVIN(vin: String) {
        dbUserDataSource.deleteByUserAndVIN(vin)
    }
    override suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>) {
        dbUserDataSource.insertOrUpdate(contractList)
    }
}
