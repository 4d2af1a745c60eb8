/*
 * Holds the token, ticket, site code, language and user profile that make up a successful
 * access-token reply.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.rest.mapping.UserInfo

/**
 * The profile is read from the JSON key profil into user.
 */
data class AccessTokenV2Body(
    @SerializedName("mym_access_token") var mymAccessToken: String,
    @SerializedName("cat_ticket") var catTicket: String,
    @SerializedName("site_code") var siteCode: String,
    @SerializedName("language") var language: String,
    @SerializedName("profil") var user: UserInfo.Profile
)
