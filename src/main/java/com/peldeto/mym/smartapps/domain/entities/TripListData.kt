/*
 * Pairs an optional TripWrapper with an optional LocationBOMYM, both null until set.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.base.domain.entities.LocationBOMYM
import com.peldeto.mym.activity.trips.TripWrapper

data class TripListData(
    var tripWrapper: TripWrapper? = null,
    var locationBOMyM: LocationBOMYM? = null
)
