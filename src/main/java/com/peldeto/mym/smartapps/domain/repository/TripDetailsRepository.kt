/*
 * Contract for trip detail queries: whether a trip's source is BTA given a path flag, and category
 * labels.
 */
package com.peldeto.mym.smartapps.domain.repository

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.activity.trips.TripWrapper

interface TripDetailsRepository {
    fun isTripBOSourceBTA(
        tripBOWrapper: TripWrapper?,
        isCarShowTripPath: Boolean
    ): Boolean

    fun getCategoryLabel(category: TripCategoryMyM?): String?
}
