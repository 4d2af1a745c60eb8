/*
 * Declares a suspending Retrofit call that fetches one vehicle's devices by VIN.
 */
package com.peldeto.mmx.tcu.api.service

import com.peldeto.mmx.tcu.api.models.EmbeddedResponseEntity
import com.peldeto.mmx.tcu.network.network.NetworkResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TCUService {
    /**
     * The vin fills the path placeholder, and client_id is appended as a query parameter.
     */
    @GET("/applications/miseco/v1/vehicles/{vin}/devices")
    suspend fun getDevicesByVin(
        @Path("vin") vin: String,
        @Query("client_id") client_id: String
    ): NetworkResponse<EmbeddedResponseEntity, Any>
}
