/*
 * Delivers a suggested destination location, which may be null.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation

interface VCSuggestedDestinationCallback {
    fun result(location: VCNavigationLocation?)
}
