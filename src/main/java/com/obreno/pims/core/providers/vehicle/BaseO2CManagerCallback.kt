/*
 * Forwards events from the O2C vehicle manager into the coroutine channels of matching
 * subscriptions. Each callback logs its input and reads the current producer scopes and command
 * list through the constructor lambdas. It keeps only Subscribe commands whose parameters name the
 * O2C service, then sends one result or failure per matching command into every non-null scope
 * with trySend. Status and information updates go to Informations subscribers, split by their
 * reception parameter. Lost-charge and dongle-disconnect notices go to Event subscribers as an
 * event map. An error is sent as a failure and, when the O2C service is no longer started, closes
 * every channel.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.vehice.VehicleEventType
import com.obreno.pims.core.model.vehice.VehicleReception
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asResult
import kotlinx.coroutines.channels.ProducerScope

/**
 * The three constructor values are functions rather than snapshots, so every callback sees the
 * scopes, commands and service state current at the moment it fires; a null scope list skips all
 * sending, and null entries inside it are dropped by filterNotNull.
 */
internal class BaseO2CManagerCallback(
    internal var producerScope: () -> List<ProducerScope<Command>?>?,
    private var commands: () -> List<Command>,
    private var isO2CServiceStarted: () -> Boolean
) : O2CManagerCallback {

    override fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation) {
        verbose<BaseO2CManagerCallback>("onChangeO2CVehicleStatus", "vehicle: ${vehicle.asMap().asJson()}")
        vehicle?.run {
            producerScope()?.apply {
                commands()
                    .filter { it.name == CommandName.Vehicle.Informations && it.type == CommandType.Subscribe }
                    .filter {
                        // Both parameters must be Strings equal to the enum values ignoring case:
                        // a service written in different letter case still matches, while a
                        // missing key or a non-String value makes the comparison null and the
                        // command is skipped. Only Statut receptions get status changes.
                        it.parameters["service"]
                            ?.let { service -> service as? String }
                            ?.equals(other = VehicleService.O2C.value, ignoreCase = true) == true &&
                            it.parameters["reception"]
                                ?.let { service -> service as? String }
                                ?.equals(other = VehicleReception.Statut.value, ignoreCase = true) == true
                    }.forEach { command ->
                        filterNotNull().forEach { it.trySend(command.asResult(vehicle.asMap())) }
                    }
            }
        }
    }

    override fun onO2CVehicleCannotCharge() {
        verbose<BaseO2CManagerCallback>("onO2CVehicleCannotCharge", "")
        producerScope()?.apply {
            commands()
                .filter { it.name== CommandName.Vehicle.Event && it.type == CommandType.Subscribe }
                .filter {
                    // Event subscribers are matched on the service alone, with no reception check,
                    // so every O2C event subscription receives the CantCharge notice.
                    it.parameters["service"]
                        ?.let { service -> service as? String }
                        ?.equals(other = VehicleService.O2C.value, ignoreCase = true) == true
                }.forEach { command ->
                    filterNotNull().forEach { it.trySend(command.asResult(hashMapOf("event" to VehicleEventType.CantCharge.value))) }
                }
        }
    }

    override fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation) {
        verbose<BaseO2CManagerCallback>("onUpdateO2CVehicleInformation", "vehicle: ${vehicle.asMap().asJson()}")
        vehicle?.run {
            producerScope()?.apply {
                commands()
                    .filter { it.name == CommandName.Vehicle.Informations && it.type == CommandType.Subscribe }
                    .filter {
                        // Same test as for status changes, but only subscriptions whose reception
                        // equals VehicleReception.Information receive these updates.
                        it.parameters["service"]
                            ?.let { service -> service as? String }
                            ?.equals(other = VehicleService.O2C.value, ignoreCase = true) == true &&
                            it.parameters["reception"]
                                ?.let { service -> service as? String }
                                ?.equals(other = VehicleReception.Information.value, ignoreCase = true) == true
                    }.forEach { command ->
                        filterNotNull().forEach { it.trySend(command.asResult(vehicle.asMap())) }
                    }
            }
        }
    }

    override fun onLooseO2CDongleConnection() {
        verbose<BaseO2CManagerCallback>("onLooseO2CDongleConnection", "")
        producerScope()?.apply {
            commands()
                .filter { it.name == CommandName.Vehicle.Event && it.type == CommandType.Subscribe }
                .filter {
                    // The payload carries only the event key, set to the Disconnected value, for
                    // each matching subscription.
                    it.parameters["service"]
                        ?.let { service -> service as? String }
                        ?.equals(other = VehicleService.O2C.value, ignoreCase = true) == true
                }.forEach { command ->
                    filterNotNull()
                        .forEach { it.trySend(command.asResult(hashMapOf("event" to VehicleEventType.Disconnected.value))) }
                }
        }
    }

    override fun onReceiveError(error: O2CError) {
        verbose<BaseO2CManagerCallback>("onReceiveError", "error: ${error.asMap().asJson()}")
        producerScope()?.apply {
            commands()
                .filter { it.name == CommandName.Vehicle.Informations && it.type == CommandType.Subscribe }
                .filter {
                    // Unlike the information callbacks, failures go to every O2C Informations
                    // subscription whatever its reception, so both Statut and Information
                    // subscribers see the error.
                    it.parameters["service"]
                        ?.let { service -> service as? String }
                        ?.equals(other = VehicleService.O2C.value, ignoreCase = true) == true
                }.forEach { command ->
                    filterNotNull().forEach { it.trySend(command.asFailure(error.asMap())) }
                }
            // Without a running O2C service no further events will come, so the channels are closed
            if (!isO2CServiceStarted()) {
                // Closing runs after the failures are queued and applies to every non-null scope,
                // even when no command matched above.
                filterNotNull().forEach { it.close() }
            }
        }
    }
}
