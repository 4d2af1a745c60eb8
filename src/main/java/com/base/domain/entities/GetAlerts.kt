/*
 * Models an alerts payload that Gson fills using the JSON keys named in SerializedName. All fields
 * except updatedMileages are nullable.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class GetAlerts(
    @SerializedName("alerts") var alertsListObj: List<Alerts>?,
    @SerializedName("new_alerts_count") var newAlertsCount: Int? = 0,
    @SerializedName("mileage_updated")
    var isMileageUpdated: Boolean? = false,
    @SerializedName("updated_mileages")
    var updatedMileages: List<UpdatedMileage>
)
