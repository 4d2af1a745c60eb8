/*
 * Adapts the LRR SDK's per-command callbacks to a single Command, turning each event into a result
 * offered on the producer channel or a record in state shared through the constructor's lambdas.
 * onSuccess has to come first for correlation bookkeeping, because it stores the id that
 * onFailure, onNeedOTP and the data-bearing onResult check before they write to the failure list
 * or the vehicle-information map. The failure paths and both onResult overloads close the channel,
 * while onSuccess and onVehicleReceiveCommand leave it open.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVHornCallBack
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVWarningCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.asVehicle
import com.obreno.pims.core.tools.extensions.brand
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.channels.ProducerScope

class BaseLRRCommandCallback(
    private val producerScope: () -> ProducerScope<Command>?,
    private val command: Command,
    private val mapCorrelation: () -> HashMap<String, Command>,
    private val mapVehicleInformation: () -> HashMap<String, Pair<Command, LRRVehicleInformation?>>,
    private val vehicleReceivedInformation: () -> (MutableList<Command>),
    private val vehicleFailure: () -> (MutableList<Command>)
) : LRRSchedulePrecondCallback, LRRScheduleChargingCallback, LRRGetLEVDoorsCallBack, LRRGetLEVWarningCallback, LRRGetLEVHornCallBack, LRRCommandVehicleCallback {

    /**
     * Stays null until onSuccess runs. While it is null, failures are only sent on the channel and
     * not recorded in the shared failure list, and vehicle data is dropped.
     */
    private var correlationId: String? = null
    /**
     * Derived once from the command and used only to convert vehicle data for the debug log.
     */
    private val brand: PIMSBrand? = command.brand()

    /**
     * called when connection to vehicle failed with error
     */
    override fun onFailure(error: LRRError?) {
        warning(this, "onFailure", "error: ${error.asMap().asJson()}")
        val result = asFailure(command, error)
        correlationId?.let { vehicleFailure().add(result) }
        producerScope()?.trySend(result)
        // Closing after the send ends the flow for this command. A later callback's trySend on the
        // closed scope returns a failed result instead of throwing.
        producerScope()?.close()
    }

    /**
     * called when connection to vehicle is successful
     */
    override fun onSuccess(correlationId: String?) {
        debug(this, "onSuccess", "correlationId: $correlationId")
        this.correlationId = correlationId
        // Registers the command under its correlation id, so code that reads this map by id can
        // find the command again.
        this.correlationId?.let { mapCorrelation().put(it, command) }
        // The empty payload only acknowledges the connection, and the channel stays open for later
        // results.
        producerScope()?.trySend(asSuccess(command, mapOf()))
    }

    /**
     * called when authent code is expired
     */
    override fun onNeedOTP(listener: LRRNeedOTPCallback?) {
        warning(this, "onNeedOTP", "error: ${PIMSError.NeedCodePin.asMap().asJson()}}")
        val result = asFailure(command, PIMSError.NeedCodePin)
        correlationId?.let { vehicleFailure().add(result) }
        producerScope()?.trySend(result)
        producerScope()?.close()
    }

    /**
     * called when LRR SDK has handle command
     */
    override fun onResult(isStarted: Boolean) {
        debug(this, "onResult", "isStarted: $isStarted")
        // Unlike the overload that carries vehicle data, this path records the command whether or
        // not a correlation id was received.
        vehicleReceivedInformation().add(command)
        producerScope()?.close()
    }

    /**
     * called when LRR SDK has handle command and get data from vehicle
     */
    override fun onResult(isStarted: Boolean, vehicleInformation: LRRVehicleInformation?) {
        debug(this, "onResult", "isStarted: $isStarted, vehicleInformation: ${vehicleInformation.asVehicle(brand).asMap().asJson()}")
        // The pair keeps the command next to data that may be null. Without a correlation id
        // nothing is stored, though the channel is still closed.
        correlationId?.let { mapVehicleInformation().put(it, Pair(command, vehicleInformation)) }
        producerScope()?.close()
    }

    /**
     * called when LRR SDK has handle command
     */
    override fun onVehicleReceiveCommand() {
        debug(this, "onVehicleReceiveCommand", "command: ${command.serialize()}")
        // Records receipt without sending or closing, so the channel stays open for the final
        // result.
        vehicleReceivedInformation().add(command)
    }

}
