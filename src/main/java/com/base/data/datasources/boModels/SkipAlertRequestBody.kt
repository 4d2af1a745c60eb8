/*
 * Request body in which only subStatus is renamed in JSON, to "sub_status".
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class SkipAlertRequestBody(
    var status: String?,
    @SerializedName("sub_status") var subStatus: String?,
    var comment: String?
)
