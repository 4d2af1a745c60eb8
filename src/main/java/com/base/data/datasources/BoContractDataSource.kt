/*
 * Declares a suspending contract lookup by VIN that returns a ResultEvent of ContractV2.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.ContractV2
import com.base.domain.entities.ResultEvent

abstract class BoContractDataSource {

    /**
     * refreshSamsCache is an Int, not a Boolean.
     */
    abstract suspend fun getContracts(
        vin: String,
        refreshSamsCache: Int
    ): ResultEvent<ContractV2>
}
