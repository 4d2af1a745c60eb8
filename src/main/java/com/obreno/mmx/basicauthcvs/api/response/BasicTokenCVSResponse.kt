/*
 * Gson fills this from a JSON token reply using the annotated snake_case keys.
 */
package com.obreno.mmx.basicauthcvs.api.response

import com.google.gson.annotations.SerializedName

/**
 * Unannotated scope is read from the key scope.
 */
data class BasicTokenCVSResponse(
    @SerializedName("access_token") var accessToken: String,
    @SerializedName("refresh_token") var refreshToken: String,
    var scope: String,
    @SerializedName("token_type") var tokenType: String,
    @SerializedName("expires_in") var expiresIn: Int,
    @SerializedName("id_token") var idToken: String
)
