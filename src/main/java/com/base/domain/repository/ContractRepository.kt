/*
 * Suspending contract operations: finding the contract for a connected service type, fetching
 * contracts for a VIN, and deleting or inserting stored contracts.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.ContractV2
import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.peldeto.bouser.mym.bo.UserContractMergeBO

interface ContractRepository {
    suspend fun getContractForService(withType: ConnectedServiceType): UserContractBOMyM?
    suspend fun getUserContracts(vin: String, refreshSamsCache: Int): ResultEvent<ContractV2>
    suspend fun deleteByUserAndVIN(vin: String)
    suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>)
}
