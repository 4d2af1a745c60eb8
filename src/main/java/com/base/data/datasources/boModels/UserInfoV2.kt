/*
 * Models a user info payload whose snake_case JSON keys Gson maps onto camelCase properties. It
 * groups advisor, profile, dealer, vehicle and terms objects with status flags.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default. Only settingsUpdate is a var, and serviceState
 * and vehicles are mutable lists.
 */
data class UserInfoV2 (
    @SerializedName("advisor")
    val advisor: Advisor? = null,
    @SerializedName("service_state")
    val serviceState: MutableList<String>? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("profile")
    val profile: Profile? = null,
    @SerializedName("dealers")
    val dealers: Dealers? = null,
    @SerializedName("vehicles")
    val vehicles: MutableList<VehiclesItem>? = null,
    @SerializedName("tracking_order")
    val trackingOrder: String? = null,
    @SerializedName("terms_service")
    val termsService: TermsService? = null,
    @SerializedName("selected_vehicle")
    val selectedVehicle: SelectedVehicle? = null,
    @SerializedName("settings_update")
    var settingsUpdate: String? = null,
    @SerializedName("is_exaustive")
    val isExaustive: Boolean? = null
)
