/*
 * Reports a navigation location together with its navigation status on success, or a
 * VCNavigationError when the request fails.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.enums.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.models.VCNavigationError
import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation

interface VCNavigationStatusCallback {
    fun result(location: VCNavigationLocation, status: VCNavigationStatus)
    fun failure(mcError: VCNavigationError)
}
