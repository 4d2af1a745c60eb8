/*
 * Gson serializes this password-grant request body with the keys password and grant_type. The
 * grant type defaults to the PASSWORD enum name, lowercased with the default locale.
 */
package com.obreno.mmx.hutokenmanager.api.model

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.hutokenmanager.api.enums.GrantType

import java.util.Locale

internal data class RCZRequestBody(
    @SerializedName("password")
    val password: String,
    @SerializedName("grant_type")
    val grandType: String = GrantType.PASSWORD.name.toLowerCase(Locale.getDefault())
)
