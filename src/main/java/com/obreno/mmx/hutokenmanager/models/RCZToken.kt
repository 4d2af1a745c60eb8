package com.obreno.mmx.hutokenmanager.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Remote access token of the remote commands; expiresIn is in seconds from receivedDate, which is
 * stamped when the answer arrives.
 */
data class RCZToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("expires_in")
    val expiresIn: Int,
    var receivedDate: Date? = null
)
