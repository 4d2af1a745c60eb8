/*
 * Delivers a navigation location on success or a VCNavigationError on failure.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.VCNavigationError
import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation

interface VCGetCoordinatesCallback {
    fun result(location: VCNavigationLocation)
    fun failure(mcError: VCNavigationError)
}
