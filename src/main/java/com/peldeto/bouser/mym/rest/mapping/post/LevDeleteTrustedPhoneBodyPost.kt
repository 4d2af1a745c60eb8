/*
 * Extends the base ticket and site-code request body with an optional serialized token and a JSON
 * object holding the phone number.
 */
package com.peldeto.bouser.mym.rest.mapping.post

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class LevDeleteTrustedPhoneBodyPost(ticket: String, siteCode: String,
                                    @SerializedName("tokenApic")
                                    var tokenApic: String?, phoneNumber: String
) : BaseBodyPost(ticket, siteCode) {

    /**
     * Built once in init and never reassigned afterwards.
     */
    private val data: JsonObject

    init {
        data = JsonObject()
        data.addProperty("mobilePhone", phoneNumber)
    }
}
