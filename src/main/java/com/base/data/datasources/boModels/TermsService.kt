/*
 * Gson model of two nullable strings; the JSON keys equal the property names, and absent keys stay
 * null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class TermsService(

    @field:SerializedName("lastCguAlreadyValidated")
    val lastCguAlreadyValidated: String? = null,

    @field:SerializedName("cguForValidation")
    val cguForValidation: String? = null
)
