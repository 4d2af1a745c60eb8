/*
 * Packages a preconditioning schedule as the producer function that executeCommand runs: invoking
 * it converts the programs and schedules them on the vehicle through the provider's long-range
 * remote.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.vehice.Program
import kotlinx.coroutines.channels.ProducerScope

internal class PreconditioningActionLambda(
    private val provider: CommandProvider,
    private val programs: List<Program>,
    private val startNow: Boolean,
    private val command: Command
) : (ProducerScope<Command>) -> Unit {
    override fun invoke(producer: ProducerScope<Command>) {
        // One scheduling per program, in list order; two programs give a two-element array, and an
        // empty list gives an empty array.
        val schedulings =
            programs.map(Program::toLRRPreconditionScheduling).toTypedArray()
        val information =
            LRRPrecondInformation(LRRPrecondState.UNKNOWN, schedulings)
        // startNow is passed through unchanged, and the callback is wired the same way as for the
        // horn and warning commands.
        provider.longRangeRemote().schedulePrecond(
            startNow,
            information,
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
