/*
 * Retrofit interface that posts a UserVehicleBody to the infotainment token endpoint and returns a
 * CEAToken wrapped in NetworkResponse.
 */
package com.obreno.mmx.hutokenmanager.api.service

import com.obreno.mmx.hutokenmanager.api.model.UserVehicleBody
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.mmx.hutokenmanager.network.network.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal interface YesTokenService {

    /**
     * Unlike the remote access calls, only the content type header is fixed here, with no accept
     * header.
     */
    @Headers("Content-Type:application/json")
    @POST("/connectedcar/v4/virtualkey/infotainment/token")
    suspend fun getYesToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") xIntrospectRealm: String,
        @Body userVehicleData: UserVehicleBody,
        @Query("client_id") clientId: String
    ): NetworkResponse<CEAToken, Any>
}
