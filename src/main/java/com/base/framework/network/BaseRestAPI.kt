/*
 * Retrofit interface with one suspend POST call that fetches charging FAQ tips wrapped in
 * BOResponse.
 */
package com.base.framework.network

import com.base.data.datasources.boModels.BOResponse
import com.peldeto.bouser.mym.bo.ResponseFaqChargingTip

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BaseRestAPI {
    /**
     * type fills the path, culture becomes a query parameter and the body goes through the
     * configured converter.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/v1/user/charging/faq/{type}")
    suspend fun getFaqChargingTips(
        @Path("type") type: String?,
        @Query("culture") culture: String?,
        @Body body: BaseBodyPost
    ): Response<BOResponse<ResponseFaqChargingTip>>

}
