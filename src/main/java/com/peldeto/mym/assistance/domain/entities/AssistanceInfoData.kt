/*
 * Result holder for an assistance lookup: by default it has no assistance, error code zero and an
 * empty label.
 */
package com.peldeto.mym.assistance.domain.entities

import com.base.data.datasources.boModels.Assistance

data class AssistanceInfoData(
    var assistance: Assistance? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
)
