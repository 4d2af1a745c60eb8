/*
 * Base for responses carrying nullable error and warning maps and an info array.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

abstract class AbstractResponse(
    @SerializedName("errors") var errors: Map<String?, String?>? = null,
    @SerializedName("warnings") var warnings: Map<String?, String?>? = null,
    val info: Array<String?>? = null
)
