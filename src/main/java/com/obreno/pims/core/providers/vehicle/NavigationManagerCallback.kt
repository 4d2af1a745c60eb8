/*
 * Forwards each stored destination that the navigation manager pushes to every open subscription
 * for the SendToNav vehicle event. Both constructor arguments are functions that are invoked on
 * every callback, so the current scopes and commands are read at delivery time rather than fixed
 * at construction. A null scope list means nothing is sent.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope

class NavigationManagerCallback(
    internal var producerScope : () -> List<ProducerScope<Command>?>?, private val commands: () -> List<Command>
) : MMXCEAOnStoredDestinationSentCallback {
    override fun onStoredDestinationSent(destination: MMXCEANavigationStoredLocation) {
        verbose(this, ::onStoredDestinationSent.name, "destination: ${destination.asMap().asJson()}")
        producerScope.invoke()?.let {
            // Forward the destination to every subscriber of the SendToNav vehicle event
            commands.invoke()
                .filter {
                    // A command that has no String "service" parameter never matches, because the
                    // safe cast yields null and null == true is false. The service comparison
                    // ignores case.
                    it.name == CommandName.Vehicle.Event && it.type == CommandType.Subscribe && (it.parameters["service"] as? String)?.equals(
                        VehicleService.SendToNav.value,
                        true
                    ) == true
                }
                .forEach { commands ->
                    it.filterNotNull().forEach {
                        // trySend does not suspend, and a closed or full channel yields a failed
                        // result that is dropped. Every matching command is sent to every non-null
                        // scope, so 2 subscriptions and 3 scopes give 6 sends.
                        it.trySend(commands.asResult(hashMapOf("event" to destination.asMap())))
                    }
                }
        }
    }
}
