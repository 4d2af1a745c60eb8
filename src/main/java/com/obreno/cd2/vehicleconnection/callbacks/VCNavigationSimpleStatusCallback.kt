/*
 * Reports a navigation status on success, or a VCNavigationError when the request fails.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.enums.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.models.VCNavigationError

interface VCNavigationSimpleStatusCallback {
    fun result(status: VCNavigationStatus)
    fun failure(mcError: VCNavigationError)
}
