/*
 * A Retrofit interface with one suspending DELETE call. Its outcome arrives as a NetworkResponse
 * whose Unit success type accepts an empty 2xx body.
 */
package com.peldeto.mmx.authentication.strongauth.api.services

import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponse
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The strong authentication account of the signed-in user.
 */
interface AccountService {

    @DELETE("/applications/strongauth/v1/account")
    suspend fun revokeAccount(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String
    ): NetworkResponse<Unit, Any>
}
