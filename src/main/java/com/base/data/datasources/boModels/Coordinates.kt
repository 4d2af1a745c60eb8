/*
 * Latitude and longitude read by Gson; a missing JSON key leaves its value null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Coordinates(

	@field:SerializedName("latitude")
	val latitude: Double? = null,

	@field:SerializedName("longitude")
	val longitude: Double? = null
)
