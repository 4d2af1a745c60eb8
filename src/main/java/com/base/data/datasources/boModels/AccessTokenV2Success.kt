/*
 * Wraps the access-token body found under the JSON key success.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class AccessTokenV2Success(
    @SerializedName("success") val accessTokenV2Body: AccessTokenV2Body
)
