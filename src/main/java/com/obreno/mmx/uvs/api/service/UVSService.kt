/*
 * Declares the Retrofit calls for car associations, service configuration and vehicle rights, each
 * a suspend function returning a NetworkResponse that holds the parsed body or an untyped error.
 * All three send the same authorization, transaction id and realm headers plus a client_id query.
 */
package com.obreno.mmx.uvs.api.service

import com.obreno.mmx.uvs.api.model.CarAssociation
import com.obreno.mmx.uvs.api.model.FDSResponse
import com.obreno.mmx.uvs.api.model.ServiceConfiguration
import com.obreno.mmx.uvs.network.network.NetworkResponse

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Because the interface is internal, only this module can use it, and Retrofit builds its
 * implementation from these annotations.
 */
internal interface UVSService {

    /**
     * The fixed accept header is added to the per-call headers. Retrofit leaves out a null
     * clientId query or a null brand header.
     */
    @Headers("accept: application/json")
    @GET("/applications/cvs/v4/mauv/car-associations/{id}")
    suspend fun getCarAssociations(
        @Path("id") id: String,
        @Query("client_id") clientId: String?,
        @Header("authorization") authorization: String,
        @Header("x-transaction-id") xTransactionId: String,
        @Header("x-introspect-realm") brand: String?
    ): NetworkResponse<CarAssociation, Any>

    /**
     * The services string goes out as a single service query value, not as a repeated parameter.
     */
    @Headers("accept: application/json")
    @GET("/applications/cvs/v4/mauv/services/configuration")
    suspend fun getServicesConfiguration(
        @Query("client_id") clientId: String?,
        @Query("service") services: String,
        @Header("authorization") authorization: String,
        @Header("x-transaction-id") xTransactionID: String,
        @Header("x-introspect-realm") brand: String?
    ): NetworkResponse<ServiceConfiguration, Any>

    /**
     * The VIN is placed in the rights path, and the body is parsed as FDSResponse.
     */
    @Headers("accept: application/json")
    @GET("/applications/cvs/v4/rights/vehicle/{vin}")
    suspend fun getFDSForVIN(
        @Path("vin") vin: String,
        @Query("client_id") clientId: String?,
        @Header("authorization") authorization: String,
        @Header("x-transaction-id") xTransactionID: String,
        @Header("x-introspect-realm") brand: String?
    ): NetworkResponse<FDSResponse, Any>

}
