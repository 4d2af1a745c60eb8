/*
 * Holds one vehicle record keyed by customer id and VIN, with flags for whether title and keys
 * were verified, plus text fields for update times and status.
 */
package com.obreno.mmx.carKey.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The flags are Boolean?, so an absent key stays null rather than false, and the dates remain
 * unparsed strings.
 */
data class CarTitle(
    @SerializedName("customer_id")
    @Expose
    val customerId: String? = null,

    @SerializedName("vin")
    @Expose
    val vin: String? = null,

    @SerializedName("car_title_verified")
    @Expose
    val carTitleVerified: Boolean? = null,

    @SerializedName("car_keys_verified")
    @Expose
    val carKeysVerified: Boolean? = null,

    @SerializedName("car_title_last_update")
    @Expose
    val carTitleLastUpdate: String? = null,

    @SerializedName("car_keys_last_update")
    @Expose
    val carKeysLastUpdate: String? = null,

    @SerializedName("cvs_status")
    @Expose
    val cvsStatus: String? = null,

    @SerializedName("max_reactivation_date")
    @Expose
    val maxReactivationDate: String? = null
)
