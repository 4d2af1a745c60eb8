/*
 * Contract for callback-based calls: obtaining a token, vehicle information for a VIN, and
 * assistance details for an id. Each reports its outcome through a CallBackListener carrying a
 * ResultEvent instead of returning it.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface BoRepositoryV2 {
    fun getTokenV2(callback: CallBackListener<ResultEvent<String>>)
    fun getLevVehicleInformation(vin: String, callback: CallBackListener<ResultEvent<LRRVehicleInformationMYM>>)
    fun getInfoForAssistance(id: String, callback: CallBackListener<ResultEvent<Assistance>>)
}
