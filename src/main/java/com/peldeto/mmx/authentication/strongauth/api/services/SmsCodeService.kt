/*
 * A Retrofit interface with two suspending POST calls. They take the same Authorization and realm
 * headers and the same client_id query, send no body, and expect an empty body on success through
 * Unit.
 */
package com.peldeto.mmx.authentication.strongauth.api.services

import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * SMS codes sent to the trusted phone: to enrol the phone, or to reset the PIN.
 */
interface SmsCodeService {

    @POST("/applications/strongauth/v1/sms-code/enrolment")
    suspend fun getSmsCode(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String
    ): NetworkResponse<Unit, Any>

    /**
     * The inputs are identical to the enrolment call, so only the path selects the reset flow.
     */
    @POST("/applications/strongauth/v1/sms-code/reset")
    suspend fun getResetSmsCode(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String
    ): NetworkResponse<Unit, Any>
}
