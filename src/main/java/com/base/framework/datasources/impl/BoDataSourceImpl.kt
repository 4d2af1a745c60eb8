/*
 * Fetches FAQ charging tips for a car type from the back office with a suspending call. The user
 * service's login token and site code go in the request body, and the saved culture goes as a
 * parameter.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.BoDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.framework.network.BaseBodyPost
import com.base.framework.network.BaseRestAPI
import com.peldeto.bouser.mym.bo.ResponseFaqChargingTip
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

class BoDataSourceImpl(
    private val api: BaseRestAPI,
    private val culture: CultureConfigurationService,
    private val boUserService: BOUserService
) : BoDataSource {

    override suspend fun getFaqChargingTips(carType: String): BOResponse<ResponseFaqChargingTip>? {
        val body = BaseBodyPost(boUserService.tokenLogin, boUserService.codeSite)
        val response = api.getFaqChargingTips(carType, culture.savedCulture, body)
        // A non-successful HTTP status returns null without looking at the error body. A
        // successful response with an empty body can also return null, so callers cannot tell the
        // two cases apart.
        return if (response.isSuccessful) {
            response.body()
        } else {
            null
        }
    }
}
