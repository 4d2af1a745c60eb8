/*
 * Wraps a UserVehicleDetails object found under the JSON key "success".
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class UserVehicleV2Success(
    @SerializedName("success") val userVehicleSuccess: UserVehicleDetails
)
