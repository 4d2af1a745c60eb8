/*
 * Starts immediate charging through the provider's long-range remote when invoked with a
 * ProducerScope<Command>, passing that scope and the Command into a BaseLRRCommandCallback.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.channels.ProducerScope

internal class ChargeActionProducer(
    private val provider: CommandProvider,
    private val startNow : Boolean,
    private val command: Command
) : (ProducerScope<Command>) -> Unit {

    override fun invoke(scope: ProducerScope<Command>) {
        // Provider properties are wrapped in lambdas, so the callback reads their current values
        // when it calls them, not values fixed at invoke time.
        provider.longRangeRemote().scheduleImmediateCharging(
            startNow,
            BaseLRRCommandCallback(
                producerScope = { scope },
                command = command,
                mapCorrelation = { provider.mapCorrelation },
                mapVehicleInformation = { provider.mapVehicleInformation },
                vehicleReceivedInformation = { provider.vehicleReceivedInformation },
                vehicleFailure = { provider.vehicleFailure }
            )
        )
    }
}
