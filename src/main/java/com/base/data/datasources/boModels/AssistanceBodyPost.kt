/*
 * Request body for an assistance call. Gson writes each property under the JSON key named in its
 * annotation.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude are strings, so they go out as JSON strings, not numbers.
 */
data class AssistanceBodyPost(
  @field:SerializedName("vin") var vin : String,
  @field:SerializedName("category") var category: String,
  @field:SerializedName("latitude") var latitude : String,
  @field:SerializedName("longitude") var longitude : String,
  @field:SerializedName("phoneNumber") var phoneNumber: String,
  @field:SerializedName("country") var country: String
)
