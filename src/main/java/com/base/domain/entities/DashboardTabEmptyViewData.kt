/*
 * Carries mutable flags and a message for a dashboard tab's empty state, defaulting to false and
 * empty.
 */
package com.base.domain.entities

data class DashboardTabEmptyViewData(
    var isEmpty: Boolean = false,
    var isInitNoTripsBluetoothTutorial: Boolean = false,
    var initNoTrips: Boolean = false,
    var initNoTripsMessage: String = "",
    var initNoTripWithBTAActivated: Boolean = false
)
