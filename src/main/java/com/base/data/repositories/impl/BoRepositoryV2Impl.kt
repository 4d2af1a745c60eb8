/*
 * Forwards three asynchronous back-office requests to BoDataSourceV2: the token, assistance info,
 * and vehicle information by VIN. Each result, wrapped in a ResultEvent, reaches the caller only
 * through the supplied callback.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BoRepositoryV2
import com.base.utils.CallBackListener

class BoRepositoryV2Impl (
    private val boDataSourceV2: BoDataSourceV2
) : BoRepositoryV2 {

     override fun getTokenV2(callback: CallBackListener<ResultEvent<String>>) {
        return boDataSourceV2.getTokenV2(callback)
    }

    override fun getInfoForAssistance(id: String, callback: CallBackListener<ResultEvent<Assistance>>) {
        return boDataSourceV2.getInfoForAssistance(id,callback)
    }

    /**
     * The VIN goes through unchanged; any check on its format happens outside this class.
     */
    override fun getLevVehicleInformation(vin: String, callback: CallBackListener<ResultEvent<LRRVehicleInformationMYM>>) {
        return boDataSourceV2.getLevVehicleInformation(vin,callback)
    }
}
