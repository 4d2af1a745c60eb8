/*
 * Declares only a failure path, which receives an MCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.models.MCError

interface VCStartSubscriptionPrivacyCallback {
    fun failure(error: MCError)
}
