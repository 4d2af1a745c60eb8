package com.obreno.mmx.mmxceanavigation.model

import com.obreno.cd2.vehicleconnection.models.MCError

/**
 * Result of the supported-version request sent to CEA: either the raw response text or the error
 * reported by the vehicle connection.
 */
internal sealed class SupportedVersionCommand {
    /**
     * The state when SupportedVersionCommand succeeds.
     * @property response The response received from CEA.
     */
    internal class Success(val response: String) : SupportedVersionCommand()

    /**
     * The state when SupportedVersionCommand fails.
     * @property error The error received from CEA.
     */
    internal class Failed(val error: MCError) : SupportedVersionCommand()
}
