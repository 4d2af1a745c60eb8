package com.base.framework.network

import com.base.data.datasources.boModels.AccessTokenV2Success
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Retrofit v2 Request, capable of Token refresh
 */
interface RestTokenV2{


    /**
     * Suspending variant: it returns the Response directly instead of a Call.
     */
    @GET("/session/v1/accesstoken")
    suspend fun getAccessToken(@Header("ticket")ticket:String, @Query("site_code")site_code:String, @Query("language")language:String) :Response<AccessTokenV2Success>

    /**
     * Call variant, executed synchronously by TokenAuthenticator.
     */
    @GET("/session/v1/accesstoken")
    fun getAccessTokenCall(@Header("ticket")ticket:String?, @Query("site_code")site_code:String, @Query("language")language:String) :Call<AccessTokenV2Success>

}
