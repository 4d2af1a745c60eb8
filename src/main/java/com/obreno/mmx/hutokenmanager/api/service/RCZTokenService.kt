/*
 * Retrofit interface for the remote access token endpoint, with one suspend call to obtain a token
 * and one to refresh it. Both must run inside a coroutine and return the parsed RCZToken or an
 * error body wrapped in NetworkResponse.
 */
package com.obreno.mmx.hutokenmanager.api.service

import com.obreno.mmx.hutokenmanager.api.model.RCZRefreshBody
import com.obreno.mmx.hutokenmanager.api.model.RCZRequestBody
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.network.network.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RCZTokenService {

    @Headers("content-type:application/json", "accept:application/json")
    @POST("/connectedcar/v4/virtualkey/remoteaccess/token")
    suspend fun getRCZToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") xIntrospectRealm: String,
        @Query("client_id") clientID: String,
        @Body body: RCZRequestBody
    ): NetworkResponse<RCZToken, Any>

    /**
     * Shares the path, headers and query with getRCZToken; only the body type differs,
     * RCZRefreshBody instead of RCZRequestBody, so the request payload alone marks it as a
     * refresh.
     */
    @Headers("content-type:application/json", "accept:application/json")
    @POST("/connectedcar/v4/virtualkey/remoteaccess/token")
    suspend fun refreshRCZToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") xIntrospectRealm: String,
        @Query("client_id") clientID: String,
        @Body body: RCZRefreshBody
    ): NetworkResponse<RCZToken, Any>
}
