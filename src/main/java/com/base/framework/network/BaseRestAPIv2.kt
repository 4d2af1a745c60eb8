/*
 * Declares Retrofit endpoints for alerts, vehicles, dealers, user data, contracts, settings and
 * roadside assistance. Most are suspend functions returning a Response, so callers check
 * isSuccessful and the body inside a coroutine. Three return a Call that the caller must execute
 * or enqueue itself. Paths begin with a slash, so Retrofit resolves them against the host of the
 * base URL and drops any path that URL carries.
 */
package com.base.framework.network

import com.base.data.datasources.boModels.AddVehicleV2BodyPost
import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.boModels.ContractV2
import com.base.data.datasources.boModels.GetVinBodyPost
import com.base.data.datasources.boModels.SettingsBO
import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.data.datasources.boModels.UpdateVehicleBodyPost
import com.base.data.datasources.boModels.UserInfoV2
import com.base.data.datasources.boModels.UserVehicleV2Success
import com.base.data.datasources.boModels.Vin
import com.base.domain.entities.GetAlerts
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.PreferredDealerBodyPost
import com.base.domain.entities.SkipAlertAPIResponse
import com.peldeto.bouser.mym.rest.mapping.UserVehicle

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BaseRestAPIv2 {

    /**
     * Same path as the overload below, but sent with no page_source parameter.
     */
    @GET("/shop/v1/alerts")
    suspend fun getAlerts(): Response<BOResponse<GetAlerts>>

    @PUT("/shop/v1/alerts/{alertId}")
    suspend fun skipAlerts(@Path("alertId") alertId: String ,@Body skipAlertRequestBody: SkipAlertRequestBody): Response<BOResponse<SkipAlertAPIResponse>>

    /**
     * Retrofit drops a null query value, so passing null here gives the same request as the
     * no-argument overload.
     */
    @GET("/shop/v1/alerts")
    suspend fun getAlerts(@Query("page_source") pageSource: String?): Response<BOResponse<GetAlerts>>

    @POST("/me/v1/scan-vin")
    suspend fun getVin(@Body body: GetVinBodyPost): Response<BOResponse<Vin>>

    @POST("/me/v1/user/vehicles/add")
    suspend fun addVehicleV2(@Body addVehicleV2BodyPost: AddVehicleV2BodyPost): Response<BOResponse<Boolean>>

    /**
     * The VIN goes into the path, and Retrofit URL-encodes it.
     */
    @DELETE("/me/v1/vehicle/{vin}")
    suspend fun deleteVehicle(@Path("vin") vin: String): Response<BOResponse<Boolean>>

    /**
     * The language query parameter is filled from the culture argument.
     */
    @PUT("/me/v1/user/vehicles/{vin}/edit")
    suspend fun updateVehicleInfo(@Path("vin") vin: String, @Query("language") culture: String?, @Body body: UpdateVehicleBodyPost): Response<BOResponse<UserVehicle>>

    @POST("/me/v1/user_data/favorite_dealer")
    suspend fun addPreferredDealer(@Body body: PreferredDealerBodyPost): Response<BOResponse<Boolean>>

    @GET("/car/v1/remotelev/{vin}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getRemoteLevVinInfo(@Path("vin") vin: String): Call<BOResponse<LRRVehicleInformationMYM>>

    @DELETE("/me/v1/user_data/favorite_dealer")
    suspend fun removePreferredDealer(): Response<BOResponse<Boolean>>

    @GET("/settings/v1/settings")
    fun getSettings(@Query("culture") culture: String): Call<BOResponse<SettingsBO>>

    /**
     * refresh-sams-cache is sent as the integer's text, and a null vin or cgu value is left out of
     * the query string.
     */
    @GET("/me/v1/user")
    suspend fun getUser(
        @Header("refresh-sams-cache") refreshSamsCache: Int,
        @Query("language") language: String,
        @Query("vin") vin: String?,
        @Query("cgu") timestampCGUValidation: Long?
    ): Response<BOResponse<UserInfoV2>>

    /**
     * Sends the same refresh-sams-cache header as getUser, with the VIN as a path segment.
     */
    @GET("/shop/v1/contracts/{vin}")
    suspend fun getContracts(@Path("vin") vin: String, @Header("refresh-sams-cache") refreshSamsCache: Int): Response<BOResponse<ContractV2>>

    @POST("/car/v1/rsa/assistance")
    suspend fun sendInfoForAssistance(@Body rsaRequestBody: AssistanceBodyPost): Response<BOResponse<Assistance>>

    @GET("/car/v1/rsa/assistance/{id}")
    fun getInfoForAssistance(@Path("id") id: String): Call<BOResponse<Assistance>>

    /**
     * Unlike the other calls, the body is parsed straight into UserVehicleV2Success with no
     * BOResponse wrapper.
     */
    @GET("/car/v1/vehicle/{vin}")
    suspend fun getVehiclesV2(
        @Path("vin") vin: String,
        @Query("language") language: String
    ): Response<UserVehicleV2Success>
}
