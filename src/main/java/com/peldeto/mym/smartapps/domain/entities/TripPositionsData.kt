/*
 * Bundles a nullable list of trip positions with an error code and label, which start as zero and
 * empty.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.base.domain.entities.TripPositionBOMyM

data class TripPositionsData (
    var tripPositionBOMyMList: MutableList<TripPositionBOMyM>? = null,
    var errorCode: Int = 0,
    var errorLabel: String = "")
