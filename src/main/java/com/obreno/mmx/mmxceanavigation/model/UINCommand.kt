package com.obreno.mmx.mmxceanavigation.model

import com.obreno.cd2.vehicleconnection.models.MCError

/**
 * Result of the UIN request sent to CEA: either the response map or the error reported by the
 * vehicle connection.
 */
internal sealed class UINCommand {
    /**
     * The state when the request for UIN succeeds.
     * @property response The response received from CEA.
     */
    internal class Success(val response: Map<String, Any>) : UINCommand()

    /**
     * The state when the request for UIN fails.
     * @property error The error received from CEA.
     */
    internal class Failed(val error: MCError) : UINCommand()
}
