/*
 * A Retrofit interface for the trusted-phone endpoints, each authorised by the same Authorization
 * and realm headers plus client_id. validatePhoneNumber carries an SMS code in x-sms-code and
 * updateTrustedPhoneNumber a one-time password in x-otp. Every call that sends data takes it as a
 * RequestBody the caller has already built, so no converter serialises these payloads.
 */
package com.peldeto.mmx.authentication.strongauth.api.services

import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The phone number the account trusts: certify a new one by SMS code, read it, change it.
 */
interface TrustedPhoneNumberService {

    @POST("/applications/strongauth/v1/trusted-phone/sms-code")
    suspend fun getSmsCode(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String,
        @Body body: RequestBody
    ): NetworkResponse<Unit, Any>

    @POST("/applications/strongauth/v1/trusted-phone/validation")
    suspend fun validatePhoneNumber(
        @Header("Authorization") authorization: String,
        @Header("x-sms-code") smsCode: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String,
        @Body body: RequestBody
    ): NetworkResponse<Unit, Any>

    /**
     * Declared with a raw ResponseBody rather than a mapped type, so the caller reads and parses
     * the bytes itself. Because the success type is not Unit, an empty 2xx body becomes
     * UnknownError.
     */
    @GET("/applications/strongauth/v1/trusted-phone")
    suspend fun getTrustedPhoneNumber(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String
    ): NetworkResponse<ResponseBody, Any>

    @PUT("/applications/strongauth/v1/trusted-phone")
    suspend fun updateTrustedPhoneNumber(
        @Header("Authorization") authorization: String,
        @Header("x-otp") otp: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String,
        @Body body: RequestBody
    ): NetworkResponse<Unit, Any>
}
