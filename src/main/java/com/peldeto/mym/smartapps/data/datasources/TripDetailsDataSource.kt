/*
 * Abstracts two trip detail lookups, a label for a possibly null category and a BTA source check,
 * for the repository to delegate.
 */
package com.peldeto.mym.smartapps.data.datasources

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.activity.trips.TripWrapper

interface TripDetailsDataSource {
    fun getCategoryLabel(category: TripCategoryMyM?): String?
    fun isTripBOSourceBTA(tripBOWrapper: TripWrapper?, isCarShowTripPath: Boolean): Boolean
}
