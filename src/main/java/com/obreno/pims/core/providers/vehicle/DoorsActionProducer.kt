/*
 * Maps a DoorState to the long-range remote's DoorsAction and sends it when invoked with a
 * ProducerScope<Command>, with a BaseLRRCommandCallback holding that scope and the Command.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.model.DoorsAction
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.vehice.DoorState
import kotlinx.coroutines.channels.ProducerScope

internal class DoorsActionProducer(
    private val provider: CommandProvider,
    private val state: DoorState,
    private val command: Command
) : (ProducerScope<Command>) -> Unit {

    override fun invoke(scope: ProducerScope<Command>) {

        // This when is used as an expression with no else branch, so it must cover every
        // DoorState, and a new state fails to compile until it gets a mapping here.
        val doorsAction =
            when (state) {
                DoorState.Lock -> DoorsAction.lock
                DoorState.Unlock -> DoorsAction.unlock
            }

        provider.longRangeRemote().sendDoorsCommand(
            doorsAction,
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
