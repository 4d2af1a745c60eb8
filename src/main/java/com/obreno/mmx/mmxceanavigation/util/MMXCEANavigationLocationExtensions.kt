/*
 * Checks whether a location's coordinates lie within the inclusive latitude and longitude bounds.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

fun MMXCEANavigationLocation.isValidLatLng(): Boolean {
    return latitude in -90.0..90.0 &&
            longitude in -180.0..180.0
}
