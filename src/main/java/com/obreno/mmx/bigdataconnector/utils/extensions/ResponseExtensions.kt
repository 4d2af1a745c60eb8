/*
 * Converts the vehicle status response objects into the connector's BD* models.
 * VehicleStatusResponse.toModel is the entry point: it picks one electric and one fuel energy,
 * gives both the status creation date, and hands the preconditioning, door and service blocks to
 * their own converters. Private enum converters map each response enum onto its BD counterpart,
 * turning null and UNKNOWN into UNKNOWN; the failure cause is the exception and stays null.
 * Schedule start times are read as hour and minute through Calendar in the default time zone.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType
import com.obreno.mmx.bigdataconnector.api.enums.BDIgnition
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.enums.BDPreconditioningFailureCause
import com.obreno.mmx.bigdataconnector.api.enums.BDRecurrence
import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation
import com.obreno.mmx.bigdataconnector.api.models.BDEnergyInformation
import com.obreno.mmx.bigdataconnector.api.models.BDLockedStates
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleAllInformation
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleDoorsState
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService
import com.obreno.mmx.bigdataconnector.api.responses.AirConditioningFailureCause
import com.obreno.mmx.bigdataconnector.api.responses.AirConditionningStatus
import com.obreno.mmx.bigdataconnector.api.responses.ChargingModeResponse
import com.obreno.mmx.bigdataconnector.api.responses.ChargingStateResponse
import com.obreno.mmx.bigdataconnector.api.responses.DaysResponse
import com.obreno.mmx.bigdataconnector.api.responses.DoorsStateResponse
import com.obreno.mmx.bigdataconnector.api.responses.EnergyResponse
import com.obreno.mmx.bigdataconnector.api.responses.EnergyTypeResponse
import com.obreno.mmx.bigdataconnector.api.responses.IgnitionResponseType
import com.obreno.mmx.bigdataconnector.api.responses.LockedStatesResponse
import com.obreno.mmx.bigdataconnector.api.responses.PreconditionningResponse
import com.obreno.mmx.bigdataconnector.api.responses.ProgramResponse
import com.obreno.mmx.bigdataconnector.api.responses.RecurrenceResponse
import com.obreno.mmx.bigdataconnector.api.responses.ServiceResponse
import com.obreno.mmx.bigdataconnector.api.responses.ServiceTypeResponse
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.utils.Utils

import java.util.Calendar
import java.util.Date

/**
 * These are compared with the identifier and state strings of the door opening items, so a match
 * must be exact and case-sensitive.
 */
const val DRIVER = "Driver"
const val LOCKED = "Locked"
const val OPEN = "Open"
const val PASSENGER = "Passenger"
const val REAR_LEFT = "RearLeft"
const val REAR_RIGHT = "RearRight"
const val REAR_WINDOW = "RearWindow"
const val ROOF_WINDOW = "RoofWindow"
const val TRUNK = "Trunk"

/**
 * lastUpdate comes from the caller, which passes the status creation date, while updatedAt is the
 * air conditioning block's own time. A missing block gives UNKNOWN state, a null failure cause and
 * an empty scheduling array.
 */
internal fun PreconditionningResponse.toModel(lastUpdate: Date?) =
    BDPrecondInformation(
        lastUpdate = lastUpdate,
        updatedAt = Utils.convertDate(airConditioning?.updatedAt),
        preconditionState = airConditioning?.status.toModel(),
        failureCause = airConditioning?.failureCause.toModel(),
        precondScheduling = airConditioning?.programs?.toModel() ?: emptyArray()
    )

/**
 * Keeps the response order of the programs, so array index i matches program i.
 */
internal fun List<ProgramResponse>.toModel(): Array<BDPrecondScheduling> = map { it.toModel() }.toTypedArray()

internal fun ProgramResponse.toModel(): BDPrecondScheduling =
    this.let {
        // start is an ISO 8601 period turned into a Date by Utils; only its hour and minute are
        // kept.
        val startTime = Utils.ISO8601PeriodToDate(it.start)
        // If start gives no date, hour and minutes are both -1. Example: recurrence WEEKLY with
        // days [MONDAY] gives occurence null, while a null recurrence with [MONDAY] gives
        // [BDDays.MONDAY].
        BDPrecondScheduling(
            isEnabled = it.enabled,
            // Days are only kept for daily or unspecified recurrences
            occurence = if ((it.recurrence == null || it.recurrence == RecurrenceResponse.DAILY) && it.occurence != null) it.occurence?.day?.map { day -> day.toModel() }?.toTypedArray()
            else null,
            recurrence = it.recurrence.toModel(),
            slot = it.slot,
            hour = startTime?.hour() ?: -1,
            minutes = startTime?.minute() ?: -1,
        )
    }

/**
 * The receiver is nullable and null is not listed, so the else branch maps null to UNKNOWN.
 */
private fun DaysResponse?.toModel() =
    when (this) {
        DaysResponse.MONDAY -> BDDays.MONDAY
        DaysResponse.TUESDAY -> BDDays.TUESDAY
        DaysResponse.WEDNESDAY -> BDDays.WEDNESDAY
        DaysResponse.THURSDAY -> BDDays.THURSDAY
        DaysResponse.FRIDAY -> BDDays.FRIDAY
        DaysResponse.SATURDAY -> BDDays.SATURDAY
        DaysResponse.SUNDAY -> BDDays.SUNDAY
        DaysResponse.UNKNOWN -> BDDays.UNKNOWN
        else -> BDDays.UNKNOWN
    }

/**
 * lastUpdated here is the energy's own updatedAt, kept as updatedAt too (LRREnergyInformation reads
 * it). VehicleStatusResponse.toModel also stamps lastUpdate with the status creation date.
 */
internal fun EnergyResponse.toModel(): BDEnergyInformation =
    this.let {
        BDEnergyInformation(
            lastUpdate = Utils.convertDate(updatedAt),
            updatedAt = Utils.convertDate(updatedAt),
            type = type.toModel(),
            chargingLevel = level.toDouble(),
            consumption = consumption.toDouble(),
            autonomy = autonomy.toDouble(),
            chargingInfo = it.charging?.let {
                    // remainingTime becomes a count of seconds and nextDelayedTime becomes an LRR
                    // time value, both through Utils period parsers.
                    charging->
                BDChargingInformation(
                    isPlugged = charging.isPlugged,
                    chargingRate = charging.chargingRate.toDouble(),
                    chargingState = charging.status.toModel(),
                    remainingTime = Utils.getTimeInSecondFromPeriod(charging.remainingTime),
                    nextDeferedChargingDate = Utils.getTimeInLRRTimeFromPeriod(charging.nextDelayedTime),
                    chargingMode = charging.chargingMode.toModel()
                )
            }
        )
    }

internal fun VehicleStatusResponse.toModel(vin: String): BDVehicleAllInformation =
    this.let {
        // The status creation date becomes the shared timestamp for the vehicle, its
        // preconditioning and both energies.
        val lastUpdated = Utils.convertDate(this.createdAt)
        val energies = this.energy ?: emptyList()
        // Only the first entry of each type is used, so a second electric entry is ignored.
        // Entries whose type is UNKNOWN or null are dropped.
        val electricEnergy = energies.firstOrNull { it.type == EnergyTypeResponse.ELECTRIC }?.toModel()
        val fuelEnergy = energies.firstOrNull { it.type == EnergyTypeResponse.FUEL }?.toModel()
        // This overwrites the lastUpdate set by EnergyResponse.toModel, so each energy carries the
        // status date while updatedAt keeps the energy's own time.
        electricEnergy?.lastUpdate = lastUpdated
        fuelEnergy?.lastUpdate = lastUpdated
        // Autonomy is taken only from the electric energy, so a vehicle that reports only fuel
        // gets a null autonomy.
        BDVehicleAllInformation(
            vin = vin,
            lastUpdate = lastUpdated,
            autonomy = electricEnergy?.autonomy,
            ignition = this.ignition?.type.toModel(),
            preconds = this.preconditionning?.toModel(lastUpdated),
            electricEnergyInformation = electricEnergy,
            fuelEnergyInformation = fuelEnergy,
            vehicleDoorsState = this.doorsState?.toModel(),
            service = this.service?.toModel()
        )
    }

/**
 * Builds the door model by setting opened flags from the opening list, then adds the lock data.
 */
internal fun DoorsStateResponse.toModel(): BDVehicleDoorsState {
    val doorsState = this
    val lockedDataInfo = doorsState.lockedStates
    return BDVehicleDoorsState().apply {

        val listItems = doorsState.opening ?: emptyList()

        // An item whose identifier is known sets its flag to true only when state equals "Open".
        // Null items and unknown identifiers are skipped, and a flag with no item keeps the value
        // the new object starts with. If an identifier appears twice, the last item wins.
        listItems.forEach { item ->
            when (item?.identifier) {
                REAR_LEFT -> isRearLeftDoorOpened = item.state.equals(OPEN)
                TRUNK -> isTrunkOpened = item.state.equals(OPEN)
                PASSENGER -> isPassengerDoorOpened = item.state.equals(OPEN)
                ROOF_WINDOW -> isRoofWindowOpened = item.state.equals(OPEN)
                REAR_WINDOW -> isRearWindowOpened = item.state.equals(OPEN)
                REAR_RIGHT -> isRearRightDoorOpened = item.state.equals(OPEN)
                DRIVER -> isDriverDoorOpened = item.state.equals(OPEN)
            }
        }

        // When the response has no locked data, the vehicle is reported as locked.
        isLocked = lockedDataInfo?.isLocked ?: true
        // lockedStates is null when the locked data is missing, not an empty list.
        lockedStates = lockedDataInfo?.toModel()
    }
}

/**
 * Maps each entry in order, so duplicates are kept.
 */
internal fun List<LockedStatesResponse>.toModel(): List<BDLockedStates> = map { it.toModel() }

/**
 * The receiver is non-null and every value is listed, so the when needs no else. A new response
 * value stops compilation until it is mapped here.
 */
internal fun LockedStatesResponse.toModel() = when (this) {
    LockedStatesResponse.UNLOCKED -> BDLockedStates.UNLOCKED
    LockedStatesResponse.LOCKED -> BDLockedStates.LOCKED
    LockedStatesResponse.SUPER_LOCKED -> BDLockedStates.SUPER_LOCKED
    LockedStatesResponse.DRIVER_DOOR_UNLOCKED -> BDLockedStates.DRIVER_DOOR_UNLOCKED
    LockedStatesResponse.CABIN_DOORS_UNLOCKED -> BDLockedStates.CABIN_DOORS_UNLOCKED
    LockedStatesResponse.CARGO_DOORS_LOCKED -> BDLockedStates.CARGO_DOORS_LOCKED
    LockedStatesResponse.CARGO_DOORS_UNLOCKED -> BDLockedStates.CARGO_DOORS_UNLOCKED
    LockedStatesResponse.REAR_DOORS_UNLOCKED -> BDLockedStates.REAR_DOORS_UNLOCKED
    LockedStatesResponse.REAR_DOORS_LOCKED -> BDLockedStates.REAR_DOORS_LOCKED
}

/**
 * A missing service type becomes BDServiceType.UNKNOWN through the converter below.
 */
internal fun ServiceResponse.toModel() = BDVehicleService(
    type = this.type.toModel(),
    updatedAt = Utils.convertDate(this.updatedAt)
)

/**
 * null is listed in the when, so adding a ServiceTypeResponse value forces a new branch here.
 */
private fun ServiceTypeResponse?.toModel() =
    when (this) {
        ServiceTypeResponse.ELECTRIC -> BDServiceType.ELECTRIC
        ServiceTypeResponse.HYBRID -> BDServiceType.HYBRID
        ServiceTypeResponse.UNKNOWN -> BDServiceType.UNKNOWN
        null -> BDServiceType.UNKNOWN
    }

/**
 * The response uses mixed-case names such as InProgress, which map to upper-case BD values.
 */
private fun ChargingStateResponse?.toModel() =
    when (this) {
        ChargingStateResponse.Disconnected -> BDChargingState.DISCONNECTED
        ChargingStateResponse.InProgress -> BDChargingState.IN_PROGRESS
        ChargingStateResponse.Failure -> BDChargingState.FAILURE
        ChargingStateResponse.Stopped -> BDChargingState.STOPPED
        ChargingStateResponse.Finished -> BDChargingState.FINISHED
        ChargingStateResponse.UNKNOWN -> BDChargingState.UNKNOWN
        null -> BDChargingState.UNKNOWN
    }

/**
 * The same enum drives the energy selection in VehicleStatusResponse.toModel, where UNKNOWN
 * energies never reach this converter.
 */
private fun EnergyTypeResponse?.toModel() =
    when (this) {
        EnergyTypeResponse.FUEL -> BDEnergyType.FUEL
        EnergyTypeResponse.ELECTRIC -> BDEnergyType.ELECTRIC
        EnergyTypeResponse.UNKNOWN -> BDEnergyType.UNKNOWN
        null -> BDEnergyType.UNKNOWN
    }

/**
 * A missing charging mode becomes UNKNOWN rather than NO.
 */
private fun ChargingModeResponse?.toModel() =
    when (this) {
        ChargingModeResponse.NO -> BDChargingMode.NO
        ChargingModeResponse.SLOW -> BDChargingMode.SLOW
        ChargingModeResponse.QUICK -> BDChargingMode.QUICK
        ChargingModeResponse.UNKNOWN -> BDChargingMode.UNKNOWN
        null -> BDChargingMode.UNKNOWN
    }

/**
 * A status with no ignition block reaches here as null and gives UNKNOWN.
 */
private fun IgnitionResponseType?.toModel(): BDIgnition =
    when (this) {
        IgnitionResponseType.STOP -> BDIgnition.STOP
        IgnitionResponseType.START_UP -> BDIgnition.START_UP
        IgnitionResponseType.START -> BDIgnition.START
        IgnitionResponseType.FREE -> BDIgnition.FREE
        IgnitionResponseType.UNKNOWN -> BDIgnition.UNKNOWN
        null -> BDIgnition.UNKNOWN
    }

/**
 * Unlike the other converters, null stays null, meaning no failure cause. There is no UNKNOWN
 * branch.
 */
private fun AirConditioningFailureCause?.toModel() =
    when (this) {
        AirConditioningFailureCause.DEFECT -> BDPreconditioningFailureCause.DEFECT
        AirConditioningFailureCause.DOOR_OPENED -> BDPreconditioningFailureCause.DOOR_OPENED
        AirConditioningFailureCause.LOW_BATTERY -> BDPreconditioningFailureCause.LOW_BATTERY
        AirConditioningFailureCause.LOW_FUEL_LEVEL -> BDPreconditioningFailureCause.LOW_FUEL_LEVEL
        AirConditioningFailureCause.TOO_MANY_UNUSED_PROG -> BDPreconditioningFailureCause.TOO_MANY_UNUSED_PROG
        null -> null
    }

/**
 * The return type is non-null, so a missing status always gives BDPrecondState.UNKNOWN.
 */
private fun AirConditionningStatus?.toModel(): BDPrecondState =
    when (this) {
        AirConditionningStatus.Enabled -> BDPrecondState.ENABLED
        AirConditionningStatus.Disabled -> BDPrecondState.DISABLED
        AirConditionningStatus.Finished -> BDPrecondState.FINISHED
        AirConditionningStatus.Failure -> BDPrecondState.FAILURE
        AirConditionningStatus.UNKNOWN -> BDPrecondState.UNKNOWN
        null -> BDPrecondState.UNKNOWN
    }

/**
 * A null recurrence gives UNKNOWN, yet ProgramResponse.toModel still keeps the days for it.
 */
private fun RecurrenceResponse?.toModel(): BDRecurrence =
    when (this) {
        RecurrenceResponse.NONE -> BDRecurrence.NONE
        RecurrenceResponse.DAILY -> BDRecurrence.DAILY
        RecurrenceResponse.WEEKLY -> BDRecurrence.WEEKLY
        RecurrenceResponse.UNKNOWN -> BDRecurrence.UNKNOWN
        null -> BDRecurrence.UNKNOWN
    }

/**
 * Calendar.getInstance uses the default time zone, so the same Date can give a different hour on
 * another device. HOUR_OF_DAY runs from 0 to 23, so 14:30 gives 14, not 2.
 */
private fun Date.hour(): Int {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal[Calendar.HOUR_OF_DAY]
}

/**
 * This returns 0 to 59 in the default time zone, so 14:30 gives 30.
 */
private fun Date.minute(): Int {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal[Calendar.MINUTE]
}
