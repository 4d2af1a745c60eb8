/*
 * Two preference key prefixes, each ending with an underscore.
 */
package com.base.utils

const val PREF_HAS_INVALID_NEW_TRIPS = "PREF_HAS_INVALID_NEW_TRIPS_"
const val PREF_INVALID_SMARTAPPS_TRIP_YEAR = "PREF_INVALID_SMARTAPPS_TRIP_YEAR_"
