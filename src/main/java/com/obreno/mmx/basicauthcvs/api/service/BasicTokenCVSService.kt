package com.obreno.mmx.basicauthcvs.api.service

import com.obreno.mmx.basicauthcvs.api.response.BasicTokenCVSResponse
import com.obreno.mmx.basicauthcvs.network.network.NetworkResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * OAuth2 token endpoint of the CVS server: a password grant signs the user in, a refresh token
 * grant renews the tokens. The client credentials go in the basic authorization header.
 */
interface BasicTokenCVSService {

    @FormUrlEncoded
    @POST("am/oauth2/access_token")
    suspend fun getToken(
        @Header("Authorization") authorization: String,
        @Field("grant_type") grantType: String,
        @Field("username") login: String?,
        @Field("password") password: String?,
        @Field("scope") scope: String?
    ): NetworkResponse<BasicTokenCVSResponse, Any>

    @FormUrlEncoded
    @POST("am/oauth2/access_token")
    suspend fun getTokenWithRefreshToken(
        @Header("Authorization") authorization: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String?
    ): NetworkResponse<BasicTokenCVSResponse, Any>
}
