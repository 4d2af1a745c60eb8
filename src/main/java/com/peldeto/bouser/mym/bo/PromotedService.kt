/*
 * Holds one promoted service; Gson maps the JSON key service_code onto serviceCode.
 */
package com.peldeto.bouser.mym.bo

import com.google.gson.annotations.SerializedName

data class PromotedService(
    var priority: Int,
    var title: String,
    var text: String,
    var cta: String,
    @SerializedName("service_code")
    var serviceCode: String
)
