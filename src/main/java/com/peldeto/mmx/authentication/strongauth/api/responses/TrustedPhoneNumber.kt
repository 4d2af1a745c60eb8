package com.peldeto.mmx.authentication.strongauth.api.responses

import com.google.gson.annotations.SerializedName

/**
 * The phone number the account trusts for its SMS codes.
 */
data class TrustedPhoneNumber(
    @SerializedName("mobile_phone")
    val mobilePhone: String? = null
)
