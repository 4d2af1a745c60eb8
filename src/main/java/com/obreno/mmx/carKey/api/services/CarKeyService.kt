package com.obreno.mmx.carKey.api.services

import com.obreno.mmx.carKey.api.model.CarKeyResponse
import com.obreno.mmx.carKey.api.model.CheckCarKeyResponse
import com.obreno.mmx.carKey.network.network.NetworkResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Car key interface service.
 */
internal interface CarKeyService {
    /**
     * api used to get the carkey security code.
     * @param stringPayload the data payload of the request.
     * @param clientId the client Id, is used to indicate that the request has to be validated by the authorisation
     * server
     * @param authorization The authorization header. This must match the pattern "{token_type} {access_token}"
     * @param introspect the table of authorized OAuth2 field access realms.
     * @param transactionId The transaction id related to user session to be used for logging.
     *
     * @result [CarKeyResponse] if success
     */
    @POST("/applications/cvs/v4/strongid/check-keys")
    @Headers("accept: application/json")
    suspend fun getCarKey(@Query("client_id") clientId: String?,
                          @Header("authorization") authorization: String?,
                          @Header("x-transaction-id") transactionId: String?,
                          @Header("x-introspect-realm") introspect: String?,
                          @Body stringPayload: RequestBody?): NetworkResponse<CarKeyResponse, Any>

    /**
     * api used to get the car key verification
     * @param vin you vehicle VIN
     * @param clientId the client Id, is used to indicate that the request has to be validated by the authorisation
     * server
     * @param authorization The authorization header. This must match the pattern "{token_type} {access_token}"
     * @param introspect the table of authorized OAuth2 field access realms.
     * @param transactionId The transaction id related to user session to be used for logging.
     *
     * @result [CheckCarKeyResponse] if success
     */
    @GET("/applications/cvs/v4/strongid/cartitles-status")
    @Headers("accept: application/json")
    suspend fun checkCarKey(@Query("vin") vin: String,
                            @Query("client_id") clientId: String?,
                            @Header("authorization") authorization: String?,
                            @Header("x-transaction-id") transactionId: String?,
                            @Header("x-introspect-realm") introspect: String?): NetworkResponse<CheckCarKeyResponse, Any>
}
