/*
 * Returns a VCPrivacy level on success or an MCError on failure.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.VCPrivacy

interface VCGetPrivacyCallback {
    fun result(status: VCPrivacy)
    fun failure(mcError: MCError)
}
