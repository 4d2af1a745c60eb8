/*
 * Holds up to eight email addresses read by Gson from JSON, and any key that is absent leaves its
 * field null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Emails(
    @SerializedName("EmailGER")
    val emailGER: String? = null,
    @SerializedName("Email")
    val email: String? = null,
    @SerializedName("EmailAPV")
    val emailAPV: String? = null,
    @SerializedName("EmailVO")
    val emailVO: String? = null,
    @SerializedName("EmailGRC")
    val emailGRC: String? = null,
    @SerializedName("EmailAgent")
    val emailAgent: String? = null,
    @SerializedName("EmailPR")
    val emailPR: String? = null,
    @SerializedName("EmailSales")
    val emailSales: String? = null
)
