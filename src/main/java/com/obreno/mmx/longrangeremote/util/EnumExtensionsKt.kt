/*
 * Translates enum values from the big-data connector (the BD-prefixed types) and the RCZ connector
 * (ChargingMode, HmiState, SevState, RczNotification) into the long-range-remote enums, with one
 * extension function per source type. Each function is a single when expression on a nullable
 * receiver, so callers can apply it directly to fields that may be absent. Every mapper except the
 * notification one turns null into the target's UNKNOWN constant. The functions share no state and
 * can be called in any order. The JvmName annotation fixes the Java facade class name, so Java
 * code calls these as static methods with the receiver as the first argument.
 */
@file:JvmName("EnumExtensionsKt")

package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType
import com.obreno.mmx.bigdataconnector.api.enums.BDIgnition
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.enums.BDPreconditioningFailureCause
import com.obreno.mmx.bigdataconnector.api.enums.BDRecurrence
import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import com.obreno.mmx.longrangeremote.enums.LRRChargingMode
import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRREnergyType
import com.obreno.mmx.longrangeremote.enums.LRRIgnition
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import com.obreno.mmx.longrangeremote.enums.LRRServiceType
import com.obreno.mmx.rczconnector.enums.ChargingMode
import com.obreno.mmx.rczconnector.enums.HmiState
import com.obreno.mmx.rczconnector.enums.RczNotification
import com.obreno.mmx.rczconnector.enums.SevState

/**
 * The when has no else branch, so it must cover every source constant; adding a constant to
 * BDIgnition stops this file compiling until the constant is mapped. The same holds for every
 * function below. Both UNKNOWN and null give LRRIgnition.UNKNOWN, so the result cannot tell a
 * missing value from a reported unknown one.
 */
fun BDIgnition?.toLRRIgnition() = when (this) {
    BDIgnition.STOP -> LRRIgnition.STOP
    BDIgnition.START_UP -> LRRIgnition.START_UP
    BDIgnition.START -> LRRIgnition.START
    BDIgnition.FREE -> LRRIgnition.FREE
    BDIgnition.UNKNOWN -> LRRIgnition.UNKNOWN
    null -> LRRIgnition.UNKNOWN
}

/**
 * Each state carries over to its matching ignition value; null reads as UNKNOWN.
 */
fun SevState?.toLRRIgnition() = when (this) {
    SevState.STOP -> LRRIgnition.STOP
    // CONTACT (contact on) maps to START_UP and DEM (engine started) maps to START.
    SevState.CONTACT -> LRRIgnition.START_UP
    SevState.DEM -> LRRIgnition.START
    SevState.FREE -> LRRIgnition.FREE
    null -> LRRIgnition.UNKNOWN
}

/**
 * Each source state maps to the target constant of the same name. An explicit UNKNOWN and a null
 * receiver both end up as UNKNOWN.
 */
fun BDPrecondState?.toLRRPrecondState() = when (this) {
    BDPrecondState.ENABLED -> LRRPrecondState.ENABLED
    BDPrecondState.DISABLED -> LRRPrecondState.DISABLED
    BDPrecondState.FINISHED -> LRRPrecondState.FINISHED
    BDPrecondState.FAILURE -> LRRPrecondState.FAILURE
    BDPrecondState.UNKNOWN -> LRRPrecondState.UNKNOWN
    null -> LRRPrecondState.UNKNOWN
}

/**
 * No UNKNOWN constant is matched on the source side, so only a null receiver yields
 * LRRPreconditioningFailureCause.UNKNOWN. For example, LOW_BATTERY passes through unchanged as
 * LOW_BATTERY.
 */
fun BDPreconditioningFailureCause?.toLRRPreconditioningFailureCause() = when (this) {
    BDPreconditioningFailureCause.DEFECT -> LRRPreconditioningFailureCause.DEFECT
    BDPreconditioningFailureCause.DOOR_OPENED -> LRRPreconditioningFailureCause.DOOR_OPENED
    BDPreconditioningFailureCause.LOW_BATTERY -> LRRPreconditioningFailureCause.LOW_BATTERY
    BDPreconditioningFailureCause.LOW_FUEL_LEVEL -> LRRPreconditioningFailureCause.LOW_FUEL_LEVEL
    BDPreconditioningFailureCause.TOO_MANY_UNUSED_PROG -> LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG
    null -> LRRPreconditioningFailureCause.UNKNOWN
}

fun BDEnergyType?.toLRREnergyType() = when (this) {
    BDEnergyType.FUEL -> LRREnergyType.FUEL
    BDEnergyType.ELECTRIC -> LRREnergyType.ELECTRIC
    BDEnergyType.UNKNOWN -> LRREnergyType.UNKNOWN
    null -> LRREnergyType.UNKNOWN
}

/**
 * The service type offers ELECTRIC and HYBRID but no FUEL, unlike the energy type above.
 */
fun BDServiceType?.toLRRServiceType() = when (this) {
    BDServiceType.ELECTRIC -> LRRServiceType.ELECTRIC
    BDServiceType.HYBRID -> LRRServiceType.HYBRID
    BDServiceType.UNKNOWN -> LRRServiceType.UNKNOWN
    null -> LRRServiceType.UNKNOWN
}

fun BDRecurrence?.toLRRRecurrence() = when (this) {
    BDRecurrence.NONE -> LRRRecurrence.NONE
    BDRecurrence.DAILY -> LRRRecurrence.DAILY
    BDRecurrence.WEEKLY -> LRRRecurrence.WEEKLY
    BDRecurrence.UNKNOWN -> LRRRecurrence.UNKNOWN
    null -> LRRRecurrence.UNKNOWN
}

/**
 * Maps a single day value. The seven weekdays match by name, and UNKNOWN or null becomes UNKNOWN.
 */
fun BDDays?.toLRRDays() = when (this) {
    BDDays.MONDAY -> LRRDays.MONDAY
    BDDays.TUESDAY -> LRRDays.TUESDAY
    BDDays.WEDNESDAY -> LRRDays.WEDNESDAY
    BDDays.THURSDAY -> LRRDays.THURSDAY
    BDDays.FRIDAY -> LRRDays.FRIDAY
    BDDays.SATURDAY -> LRRDays.SATURDAY
    BDDays.SUNDAY -> LRRDays.SUNDAY
    BDDays.UNKNOWN -> LRRDays.UNKNOWN
    null -> LRRDays.UNKNOWN
}

/**
 * This shares its name with the RCZ ChargingMode overload below. Kotlin chooses between them by
 * the receiver's static type.
 */
fun BDChargingMode?.toLRRChargingMode() = when (this) {
    BDChargingMode.NO -> LRRChargingMode.NO
    BDChargingMode.SLOW -> LRRChargingMode.SLOW
    BDChargingMode.QUICK -> LRRChargingMode.QUICK
    BDChargingMode.UNKNOWN -> LRRChargingMode.UNKNOWN
    null -> LRRChargingMode.UNKNOWN

}

/**
 * The RCZ ChargingMode has no UNKNOWN branch, so LRRChargingMode.UNKNOWN comes only from a null
 * receiver.
 */
fun ChargingMode?.toLRRChargingMode() = when (this) {
    ChargingMode.NO -> LRRChargingMode.NO
    ChargingMode.SLOW -> LRRChargingMode.SLOW
    ChargingMode.QUICK -> LRRChargingMode.QUICK
    null -> LRRChargingMode.UNKNOWN

}

fun BDChargingState?.toLRRChargingState(): LRRChargingState = when (this) {
    BDChargingState.DISCONNECTED -> LRRChargingState.DISCONNECTED
    // The source spells IN_PROGRESS with an underscore, while the target constant is INPROGRESS,
    // the same spelling HmiState uses.
    BDChargingState.IN_PROGRESS -> LRRChargingState.INPROGRESS
    BDChargingState.FAILURE -> LRRChargingState.FAILURE
    BDChargingState.STOPPED -> LRRChargingState.STOPPED
    BDChargingState.FINISHED -> LRRChargingState.FINISHED
    BDChargingState.UNKNOWN -> LRRChargingState.UNKNOWN
    null -> LRRChargingState.UNKNOWN
}

/**
 * HmiState has no UNKNOWN branch here, so only null produces LRRChargingState.UNKNOWN. For
 * example, a null HmiState yields UNKNOWN, while FAILURE stays FAILURE.
 */
fun HmiState?.toLRRChargingState(): LRRChargingState = when (this) {
    HmiState.DISCONNECTED -> LRRChargingState.DISCONNECTED
    HmiState.INPROGRESS -> LRRChargingState.INPROGRESS
    HmiState.FAILURE -> LRRChargingState.FAILURE
    HmiState.STOPPED -> LRRChargingState.STOPPED
    HmiState.FINISHED -> LRRChargingState.FINISHED
    null -> LRRChargingState.UNKNOWN
}

/**
 * The return type is nullable. Unlike the other mappers, this one passes a missing notification on
 * as null instead of an UNKNOWN constant, so callers must handle a null result.
 */
fun RczNotification?.toLRRNotification(): LRRNotification? = when (this) {
    RczNotification.CHARGE_FINISHED -> LRRNotification.CHARGE_FINISHED
    RczNotification.CHARGE_INTERRUPTED -> LRRNotification.CHARGE_INTERRUPTED
    RczNotification.CHARGE_THRESHOLD_REACHED -> LRRNotification.CHARGE_THRESHOLD_REACHED
    RczNotification.PRECOND_CANNOT_START -> LRRNotification.PRECOND_CANNOT_START
    RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD -> LRRNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD
    RczNotification.PRECOND_INTERRUPTED -> LRRNotification.PRECOND_INTERRUPTED
    null -> null
}
