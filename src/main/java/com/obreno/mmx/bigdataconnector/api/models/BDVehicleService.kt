package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import java.util.Date

/**
 * Holds the vehicle service information.
 *
 * @property type Type of service. Null if it's not reported.
 * @property updatedAt last update date of the vehicle service information.
 */
data class BDVehicleService(
    @SerializedName("type") var type: BDServiceType? = null,
    @SerializedName("updatedAt") var updatedAt: Date? = null
)
