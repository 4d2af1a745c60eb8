/*
 * Holds five optional region codes read from JSON by Gson, each bound to its key by
 * SerializedName; any key missing from the input stays null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class CodesRegions(

	@field:SerializedName("CodeRegionVN")
	val codeRegionVN: String? = null,

	@field:SerializedName("CodeRegionVO")
	val codeRegionVO: String? = null,

	@field:SerializedName("CodeRegionAG")
	val codeRegionAG: String? = null,

	@field:SerializedName("CodeRegionRA")
	val codeRegionRA: String? = null,

	@field:SerializedName("CodeRegionPR")
	val codeRegionPR: String? = null
)
