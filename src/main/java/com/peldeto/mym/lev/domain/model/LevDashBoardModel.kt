/*
 * Bundles vehicle information and contract state; each defaults to null when absent.
 */
package com.peldeto.mym.lev.domain.model

import com.base.domain.entities.LRRVehicleInformationMYM

data class LevDashBoardModel (
    val infoCar: LRRVehicleInformationMYM? = null,
    val rLevContract: EnumRemoteLevContract? = null,
)
