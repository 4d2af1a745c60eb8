/*
 * Packages a warning request as the producer function that executeCommand runs: invoking it sends
 * the warning command through the provider's long-range remote.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.channels.ProducerScope

internal class WarningActionLambda(
    private val provider: CommandProvider,
    private val command: Command
) : (ProducerScope<Command>) -> Unit {
    override fun invoke(producer: ProducerScope<Command>) {
        // The callback gets the producer through a lambda, plus the command and the provider's
        // mapping, received and failure handlers as method references.
        provider.longRangeRemote().sendWarningCommand(
            BaseLRRCommandCallback(
                { producer },
                command,
                provider::mapCorrelation,
                provider::mapVehicleInformation,
                provider::vehicleReceivedInformation,
                provider::vehicleFailure
            )
        )
    }
}
