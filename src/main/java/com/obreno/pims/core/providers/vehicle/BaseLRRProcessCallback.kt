/*
 * Fans SDK process-level events out to the subscription commands returned by the commands lambda,
 * offering each a result or failure on whatever producer channel the producerScope lambda yields.
 * A state code reaches only the command registered under its correlation id, and only while a
 * Signal subscription exists. Notifications go to Remote-service Event subscriptions, and
 * connection loss or an OTP request fails both those subscriptions and Signal commands. The
 * correlation and vehicle-information maps come from commandProvider, and the failure handlers
 * remove their entries. When producerScope, or the scope it returns, is null, an event is only
 * logged.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.toNotificationType
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.channels.ProducerScope

/**
 * implementation of LRR process callback
 */
internal class BaseLRRProcessCallback(
    private val commandProvider: () -> CommandProvider,
    internal var producerScope: (() -> ProducerScope<Command>?)?,
    private var commands: () -> List<Command>
) : LRRProcessCallback {

    /**
     * Delegate information about vehicle connection
     * @param correlationID The correlation identifier depending on the command
     * @param stateCode The state code
     * @param description String specifying the type of the error
     */
    override fun didReceiveRequestProcessState(correlationID: String, stateCode: Int, description: String) {
        verbose(this, "didReceiveRequestProcessState", "correlationId: $correlationID, stateCode: $stateCode, description: $description")
        // Wraps the state code as a one-entry payload; for example, stateCode 3 becomes {code=3}.
        val result = "code" to stateCode
        producerScope?.invoke()?.let { scope ->
            if (commands().any { command -> command.name == CommandName.Vehicle.Signal && command.type == CommandType.Subscribe }) {
                // One result is offered for the command mapped to this correlation id when any
                // Signal subscription is active. An unknown id offers nothing.
                commandProvider().mapCorrelation[correlationID]?.let { command ->
                    scope.trySend(asResult(command, hashMapOf(result)))
                }
            }
        }
    }

    /**
     * Delegate information about vehicle notifications
     * @param  notification: The notification enum
     */
    override fun didReceiveLRRNofitication(notification: LRRNotification?) {
        verbose(this, "didReceiveLRRNofitication", "notification: ${notification?.name}")
        // This is a plain let rather than ?.let, so a null notification still runs the block and
        // sends a payload whose notification value is null.
        notification?.toNotificationType().let {
            val result = "notification" to it?.value

            producerScope?.invoke()?.let { scope ->
                commands().filter { command -> command.name == CommandName.Vehicle.Event && command.type == CommandType.Subscribe && (command.parameters["service"] as? String)?.equals(VehicleService.Remote.value, true) == true }
                    .forEach { command ->
                        scope.trySend(asResult(command, hashMapOf(result)))
                    }
            }
        }
    }

    /**
     * Delegate information about vehicle connection
     */
    override fun didReceiveConnectionLost(error: LRRError?) {
        verbose(this, "didReceiveConnectionLost", "error: ${error.asMap().asJson()}")
        producerScope?.invoke()?.let { scope ->
            val result = error
            // Event subscriptions match the service parameter against Remote case-insensitively. A
            // missing or non-string parameter never matches.
            commands().filter { command -> command.name == CommandName.Vehicle.Event && command.type == CommandType.Subscribe && (command.parameters["service"] as? String)?.equals(VehicleService.Remote.value, true) == true }
                .forEach { command ->
                    scope.trySend(asFailure(command, result))
                }
            // Signal commands are matched by name alone, whether or not their type is Subscribe.
            commands().filter { command -> command.name == CommandName.Vehicle.Signal }
                .forEach { command ->
                    val mapCorrelation = commandProvider().mapCorrelation.toMap()
                    // With no pending correlations, the Signal command itself is failed; otherwise
                    // each correlated command is failed in its place.
                    if (mapCorrelation.isEmpty())
                        scope.trySend(asFailure(command, result))
                    else
                        mapCorrelation.forEach {
                            // Iterating a toMap copy lets entries be removed from the live map
                            // without disturbing the loop. Because the first Signal command
                            // empties the map, with two Signal commands and ids a and b, the first
                            // fails the commands for a and b, and the second finds the map empty
                            // and fails itself.
                            scope.trySend(asFailure(it.value, result))
                            commandProvider().mapCorrelation.remove(it.key)
                            // Removing the vehicle-information entry as well means no vehicle data
                            // is kept for a correlation that has already been failed.
                            commandProvider().mapVehicleInformation.remove(it.key)
                        }
                }
        }
    }

    /**
     * Delegate information about vehicle authentication
     * @param  callback The callback allowing to push the Authentication Code to the component
     */
    override fun onNeedOTP(callback: LRRNeedOTPCallback?) {
        verbose(this, "onNeedOTP", "error: ${PIMSError.NeedCodePin.asMap().asJson()}")
        producerScope?.invoke()?.let { scope ->
            val result = PIMSError.NeedCodePin
            // Uses the same routing as didReceiveConnectionLost, with NeedCodePin as the failure
            // sent to each target.
            commands().filter { command -> command.name == CommandName.Vehicle.Event && command.type == CommandType.Subscribe && (command.parameters["service"] as? String)?.equals(VehicleService.Remote.value, true) == true }
                .forEach { command ->
                    scope.trySend(asFailure(command, result))
                }
            commands().filter { command -> command.name == CommandName.Vehicle.Signal }
                .forEach { command ->
                    val mapCorrelation = commandProvider().mapCorrelation.toMap()
                    // As with connection loss, the first Signal command clears the maps, so any
                    // later Signal command is failed directly.
                    if (mapCorrelation.isEmpty())
                        scope.trySend(asFailure(command, result))
                    else
                        mapCorrelation.forEach {
                            scope.trySend(asFailure(it.value, result))
                            commandProvider().mapCorrelation.remove(it.key)
                            commandProvider().mapVehicleInformation.remove(it.key)
                        }
                }
        }
    }

}
