/*
 * Holds trip figures as plain mutable fields: two counts kept as strings, trips grouped by
 * category in a map, a separate list of category keys, and a visibility flag.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.activity.trips.TripWrapper

data class DashboardTripData(
    var newTripsCount : String = "",
    var tripCountForCurrentCar : String = "",
    var tripCategoryMap : Map<TripCategoryMyM, List<TripWrapper>> = emptyMap(),
    var tripCategoryMapKeysSortedList : List<TripCategoryMyM> = emptyList(),
    var isOtherCategoriesVisible : Boolean = false
)
