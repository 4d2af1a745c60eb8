package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Service configuration.
 */
data class ServiceConfiguration(
    @Expose
    @SerializedName("car_keys_required") var carKeysRequired: Boolean? = null,
    @Expose
    @SerializedName("challenges_required") var challengesRequired: Boolean? = null,
    @Expose
    @SerializedName("phone_number_required") var phoneNumberRequired: Boolean? = null,
    @Expose
    @SerializedName("strong_auth_required") var strongAuthRequired: Boolean? = null,
    @Expose
    @SerializedName("car_title_required") var carTitleRequired: Boolean? = null,
    @Expose
    @SerializedName("certified_account_required") var certifiedAccountRequired: Boolean? = null
)
