/*
 * Holds the claims of an identity token as Gson reads them from JSON, where each @SerializedName
 * maps a claim key such as "sub" or "exp" to a property and unannotated properties match by their
 * own names.
 */
package com.obreno.mmx.basicauthcvs.api.model

import com.google.gson.annotations.SerializedName

/**
 * Only customerID and expirationDate have no default, so Kotlin code creating a Payload must
 * always supply both.
 */
data class Payload(
    @SerializedName("at_hash") val atHash: String? = null,
    @SerializedName("sub") val customerID: String,
    val tokenName: String? = null,
    val iss: String? = null,
    @SerializedName("given_name") val givenName: String? = null,
    val aud : List<String>? = null,
    @SerializedName("org.forgerock.openidconnect.ops") val openIdConnect: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    val azp: String? = null,
    @SerializedName("auth_time") val authTime: Int? = null,
    val realm: String? = null,
    @SerializedName("exp") val expirationDate: Int,
    val tokenType: String? = null,
    val iat: Int? = null,
    @SerializedName("family_name") val familyName: String? = null,
)
