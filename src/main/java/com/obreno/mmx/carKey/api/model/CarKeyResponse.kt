/*
 * Gson maps one JSON reply onto these fields through the snake_case key on each, such as
 * security_code.
 */
package com.obreno.mmx.carKey.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so a key missing from the JSON leaves it
 * null; the expiration date stays unparsed text.
 */
data class CarKeyResponse(
    @SerializedName("result")
    @Expose
    val result: String? = null,

    @SerializedName("vin")
    @Expose
    val vin: String? = null,

    @SerializedName("security_code")
    @Expose
    val securityCode: String? = null,

    @SerializedName("security_code_expiration_date")
    @Expose
    val securityCodeExpirationDate: String? = null,

    @SerializedName("reason")
    @Expose
    val reason: String? = null
)
