/*
 * Response holding only a nullable success flag, null when absent.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Advisor (
   @SerializedName("success")
   val success: Boolean? = null
)
