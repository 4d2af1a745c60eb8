/*
 * Session-opening outcome, success or failure carrying an MCError; Success compares by identity,
 * so check it with is.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.cd2.vehicleconnection.models.MCError

sealed class OpenSession {
    class Success: OpenSession()
    class Failed(val error: MCError): OpenSession()
}
