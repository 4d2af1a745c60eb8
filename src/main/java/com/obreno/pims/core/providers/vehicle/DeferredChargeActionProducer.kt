/*
 * Schedules a deferred charge through the provider's long-range remote when invoked with a
 * ProducerScope<Command>, in the same shape as ChargeActionProducer but adding a time and a
 * checkStartCharge flag.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.tools.extensions.duration
import java.time.ZonedDateTime
import kotlinx.coroutines.channels.ProducerScope

internal class DeferredChargeActionProducer(
    private val provider: CommandProvider,
    private val deferredTime: ZonedDateTime,
    private val startNow : Boolean,
    private val checkStartCharge: Boolean,
    private val command: Command
) : (ProducerScope<Command>) -> Unit {

    override fun invoke(scope: ProducerScope<Command>) {
        // deferredTime is converted by the duration() extension before the call, then the flags
        // follow in the order startNow, checkStartCharge. The callback gets the same scope, the
        // Command and provider handlers that are read only when it calls them.
        provider.longRangeRemote().scheduleDeferredChargeTime(
            deferredTime.duration(),
            startNow,
            checkStartCharge,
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
