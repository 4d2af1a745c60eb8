/*
 * Turns a command into a vehicle action: set reads the action from the command's parameters and
 * dispatches to one handler for each CommandAction. Each handler validates the fields it needs, in
 * a fixed order, and then hands a producer built from this provider and the validated values to
 * executeCommand. Validation runs through private Map extensions that throw PIMSError. The handler
 * catches it, logs a warning and returns command.asFailure(error), so bad input comes back as a
 * failed Command rather than an exception. The first field that fails decides which error is
 * reported.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.extensions.has
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.CommandAction
import com.obreno.pims.core.model.vehice.DoorState
import com.obreno.pims.core.model.vehice.Program
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asZonedDateTime
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import java.time.ZonedDateTime

/**
 * The remote is supplied as a function, so it is obtained each time it is invoked rather than
 * fixed when the provider is built.
 */
internal class CommandProvider(internal val longRangeRemote: () -> LongRangeRemote) :
    BaseComponentProvider() {

    /**
     * Internal, so code given this provider, such as the producers built below, can reach it.
     */
    internal val mapCorrelation: HashMap<String, Command> = HashMap()
    /**
     * Each entry holds a command together with vehicle information that may be null.
     */
    internal val mapVehicleInformation:
            HashMap<String, Pair<Command, LRRVehicleInformation?>> = HashMap()


    internal val vehicleReceivedInformation: MutableList<Command> = ArrayList()
    internal val vehicleFailure: MutableList<Command> = ArrayList()

    override suspend fun set(command: Command): Command {
        verbose(::set.name, "command: ${command.serialize()}")
        val action: CommandAction
        try {
            // A missing action, or an action string that matches no CommandAction value (case is
            // ignored), returns the failed command before any handler runs.
            action = command.parameters.validateAction()
        } catch (error: PIMSError) {
            warning("onFailure", "error: $error")
            return command.asFailure(error)
        }

        // The when is exhaustive over CommandAction, so adding a constant will not compile until
        // it gets a branch here.
        return when (action) {
            CommandAction.Preconditioning -> preconditioningAction(command)
            CommandAction.Charge -> chargeAction(command)
            CommandAction.ChargeDeferredTime -> chargeDeferredTimeAction(command)
            CommandAction.Doors -> doorsAction(command)
            CommandAction.Warning -> warningAction(command)
            CommandAction.Horn -> hornAction(command)
        }
    }

    /**
     * Converts the program maps in order; the first one that fails throws its PIMSError and no
     * list is returned, so one bad entry rejects the whole command, while an empty list yields no
     * programs.
     */
    internal fun extractPrograms(params: List<Map<String, Any?>>): List<Program> {
        return params.map {
            extractProgram(it)
        }
    }

    /**
     * Fields are checked in this order, so a map missing both hour and minute reports the hour
     * key; errors are thrown, not returned, so callers must catch PIMSError.
     */
    internal fun extractProgram(params: Map<String, Any?>): Program {
        val isEnabled = params.validateIsEnabled()
        val hour = params.validateHour()
        val minute = params.validateMinute()
        val recurrence = params.validateRecurrence()
        val occurrence = params.validateOccurrence()
        val slot = params.validateSlot()

        return Program(
            enabled = isEnabled,
            hour = hour,
            minute = minute,
            recurrence = recurrence,
            occurrence = occurrence,
            slot = slot
        )
    }

    /**
     * SetVeHI Preconditioning Action
     *
     * @param command SetVeHI command content
     * @return the resulting command
     */
    internal suspend fun preconditioningAction(command: Command): Command {
        verbose(::preconditioningAction.name, "command: ${command.serialize()}")

        val startNow: Boolean
        try {
            startNow = command.parameters.validateStartNow()
        } catch (error: PIMSError) {
            warning("onFailure", "error: $error")
            return command.asFailure(error)
        }

        val programs: List<Program>
        // extractPrograms sits inside this try, so an error from any field of any program ends up
        // in this catch, and it only runs once startNow has passed.
        try {
            programs = extractPrograms(command.parameters.validateProgram())
        } catch (error: PIMSError) {
            warning("onFailure", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }


        // The lambda receives this provider, the parsed programs, startNow and the original
        // command.
        return executeCommand(PreconditioningActionLambda(this, programs, startNow, command))
    }

    /**
     * SetVeHI Charge Action
     *
     * @param command SetVeHI command content
     * @return the resulting command
     */
    internal suspend fun chargeAction(command: Command): Command {
        verbose(::chargeAction.name, "command: ${command.serialize()}")
        val startNow: Boolean
        try {
            startNow = command.parameters.validateStartNow()
        } catch (error: PIMSError) {
            warning("onFailure", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }

        return executeCommand(
            ChargeActionProducer(
                this,
                startNow = startNow,
                command = command
            )
        )
    }


    /**
     * SetVeHI Charge Deferred Action
     * @param command SetVeHI command content
     * @return the resulting command
     */
    internal suspend fun chargeDeferredTimeAction(command: Command): Command {
        verbose(::chargeDeferredTimeAction.name, "command: ${command.serialize()}")
        val startNow: Boolean
        try {
            startNow = command.parameters.validateStartNow()
        } catch (error: PIMSError) {
            warning("onFailure", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }

        val deferredTime: ZonedDateTime
        try {
            // An unparsable date fails the command without a warning log
            deferredTime = command.parameters.validateDeferredTime().asZonedDateTime()
                ?: return command.asFailure(PIMSError.InvalidParams("deferredTime"))
        } catch (error: PIMSError) {
            warning("onFailure", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }


        // Checked last, so a command with a bad deferredTime never reports a problem with this
        // flag.
        val checkStartCharge: Boolean
        try {
            checkStartCharge = command.parameters.validateCheckStartCharge()
        } catch (error: PIMSError) {
            warning("onFailure", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }

        return executeCommand(
            DeferredChargeActionProducer(
                this,
                deferredTime = deferredTime,
                startNow = startNow,
                checkStartCharge = checkStartCharge,
                command = command
            )
        )
    }

    /**
     * SetVeHI Doors Action
     * @param command SetVeHI command content
     * @return the resulting command
     */
    internal suspend fun doorsAction(command: Command): Command {
        verbose(::doorsAction.name, "command: ${command.serialize()}")
        val state: DoorState
        try {
            // The door state must match the value of a DoorState constant, ignoring case.
            state = command.parameters.validateDoorState()
        } catch (error: PIMSError) {
            warning("onFailure", "error: ${error.asMap().asJson()}")
            return command.asFailure(error)
        }

        return executeCommand(
            DoorsActionProducer(
                this,
                state = state,
                command = command
            )
        )
    }


    /**
     * SetVeHI Warning Action
     * @param command SetVeHI command content
     * @return the resulting command
     */
    internal suspend fun warningAction(command: Command): Command {
        verbose(::warningAction.name, "command: ${command.serialize()}")
        // Warning and horn read no parameters beyond the action, so they go straight to execution.
        return executeCommand(WarningActionLambda(this, command))
    }


    /**
     * SetVeHI Horn Action
     * @param command SetVeHI command content
     * @return the resulting command
     */
    internal suspend fun hornAction(command: Command): Command {
        verbose(::hornAction.name, "command: ${command.serialize()}")
        return executeCommand(HornActionLambda(this, command))
    }


    /**
     * The package-level function is called by its full name because this member has the same name
     * and parameter type, and an unqualified call would resolve to this member and recurse
     * forever.
     */
    private suspend fun executeCommand(block: ((ProducerScope<Command>) -> Unit)): Command =
        coroutineScope {
            com.obreno.pims.core.providers.vehicle.executeCommand(block)
        }
}

/**
 * The value under [key] as [T]; a missing or blank value is MissingParams, another type
 * InvalidParams.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> Map<String, Any?>.param(key: String): T = (this as Map<String, Any>).has(key)

/**
 * The constant of [T] whose value is the string under [key], ignoring case; an unknown one is
 * InvalidParams.
 */
private inline fun <reified T> Map<String, Any?>.valueParam(key: String): T where T : Enum<T>, T : EnumValue =
    param<String>(key).let { value -> enumValues<T>().firstOrNull { it.value.equals(value, ignoreCase = true) } }
        ?: throw PIMSError.InvalidParams(key)

/**
 * The whole number under [key], InvalidParams when it lies outside [range].
 */
private fun Map<String, Any?>.intParam(key: String, range: IntRange? = null): Int =
    param<Number>(key).toInt().also { if (range != null && it !in range) throw PIMSError.InvalidParams(key) }

/**
 * Uses valueParam, so the action matches regardless of case and an unknown one throws
 * InvalidParams keyed by the action constant.
 */
private fun Map<String, Any?>.validateAction(): CommandAction = valueParam(PimsCoreConstants.ACTION)

/**
 * The value must already be a Boolean, so a string such as "true" counts as another type and
 * fails.
 */
private fun Map<String, Any?>.validateStartNow(): Boolean = param(PimsCoreConstants.START_NOW)

private fun Map<String, Any?>.validateCheckStartCharge(): Boolean = param(PimsCoreConstants.CHECK_START_CHARGE)

/**
 * Only presence and string type are checked here; chargeDeferredTimeAction does the conversion to
 * ZonedDateTime.
 */
private fun Map<String, Any?>.validateDeferredTime(): String = param(PimsCoreConstants.DEFERRED_TIME)

private fun Map<String, Any?>.validateDoorState(): DoorState = valueParam(PimsCoreConstants.DOOR_STATE)

/**
 * The programs under "programs", each a map of its fields.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.validateProgram(): List<Map<String, Any?>> =
    param<List<*>>(PimsCoreConstants.PROGRAMS).map { it as? Map<String, Any?> ?: throw PIMSError.InvalidParams(PimsCoreConstants.PROGRAMS) }

/**
 * Each program must carry this flag; nothing supplies a default when it is absent.
 */
private fun Map<String, Any?>.validateIsEnabled(): Boolean = param(PimsCoreConstants.IS_ENABLED)

/**
 * A fractional number is truncated by toInt before the range check: 23.9 becomes 23 and passes,
 * while 24.0 fails.
 */
private fun Map<String, Any?>.validateHour(): Int = intParam(PimsCoreConstants.HOUR, 0..23)

/**
 * The same truncation applies, so 59.5 becomes 59 and is accepted.
 */
private fun Map<String, Any?>.validateMinute(): Int = intParam(PimsCoreConstants.MINUTE, 0..59)

/**
 * No range is given, so any whole number is accepted as a slot, negatives included.
 */
private fun Map<String, Any?>.validateSlot(): Int = intParam(PimsCoreConstants.SLOT)

/**
 * Matched against the Program.Recurrence values ignoring case, like the other enum fields.
 */
private fun Map<String, Any?>.validateRecurrence(): Program.Recurrence = valueParam(PimsCoreConstants.RECURRENCE)

/**
 * The days under "occurrence", each given by its value ("mon" ... "sun").
 */
private fun Map<String, Any?>.validateOccurrence(): List<Program.Occurrence> =
    param<List<*>>(PimsCoreConstants.OCCURRENCE).map { day ->
        Program.Occurrence.values().firstOrNull { it.value.equals(day as? String, ignoreCase = true) }
            ?: throw PIMSError.InvalidParams(PimsCoreConstants.OCCURRENCE)
    }
