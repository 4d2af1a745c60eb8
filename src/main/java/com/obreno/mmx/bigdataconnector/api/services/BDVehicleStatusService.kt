/*
 * declares Retrofit suspend calls for the connected-car v4 user vehicles endpoints, reading one
 * vehicle's status by id or listing the user's vehicles. Every call needs the client_id query plus
 * realm and authorization headers from the caller, and returns a NetworkResponse whose error type
 * is left open.
 */
package com.obreno.mmx.bigdataconnector.api.services

import com.obreno.mmx.bigdataconnector.api.responses.VehicleInformationResponse
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.network.network.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface BDVehicleStatusService {
    @GET("/connectedcar/v4/user/vehicles/{id}/status")
    suspend fun getVehicleStatus(
        @Path("id") id: String,
        @Query("client_id") clientId: String,
        @Header("x-introspect-realm") xIntrospectRealm: String,
        @Header("authorization") authorization: String
    ): NetworkResponse<VehicleStatusResponse, *>

    /**
     * the paging values and locale are taken as strings and sent unchanged as query parameters.
     */
    @GET("/connectedcar/v4/user/vehicles")
    suspend fun getUserListVehicle(
        @Query("client_id") clientId: String,
        @Query("indexRange") indexRange: String,
        @Query("pageSize") pageSize: String,
        @Query("locale") locale: String,
        @Header("x-introspect-realm") xIntrospectRealm: String,
        @Header("authorization") authorization: String
    ): NetworkResponse<VehicleInformationResponse, *>
}
