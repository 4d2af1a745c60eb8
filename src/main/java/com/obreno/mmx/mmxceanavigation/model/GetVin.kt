/*
 * VIN lookup outcome: a raw string-keyed response map, or a vehicle-connection error.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.cd2.vehicleconnection.models.MCError

internal sealed class GetVin {
    class Success(val response: Map<String, Any>) : GetVin()
    class Failed(val error: MCError) : GetVin()
}
