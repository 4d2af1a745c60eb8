/*
 * Gson serializes this refresh request body with the keys refresh_token and grant_type. The grant
 * type defaults to the REFRESH_TOKEN enum name, lowercased with the default locale.
 */
package com.obreno.mmx.hutokenmanager.api.model

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.hutokenmanager.api.enums.GrantType

import java.util.Locale

internal data class RCZRefreshBody(
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("grant_type")
    val grandType: String = GrantType.REFRESH_TOKEN.name.toLowerCase(Locale.getDefault())
)
