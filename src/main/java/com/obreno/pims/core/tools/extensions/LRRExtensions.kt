/*
 * Flattens long-range-remote vehicle models into nested string-keyed maps, builds a Vehicle from
 * LRRVehicleInformation, and maps between enum types. Each asMap creates a new HashMap and fills
 * it only when the receiver is non-null, so a null receiver gives an empty map rather than null.
 * Nested models are handled by calling their own asMap. Enum names go through snakeToCamelCase and
 * timestamps through format(). Charging output reads the current UTC clock, so the same input can
 * give different maps at different times.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.enums.LRRServiceType
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation
import com.obreno.mmx.longrangeremote.model.LRRGpsPosition
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling
import com.obreno.mmx.longrangeremote.model.LRRTripInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleDoorsState
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.vehice.NotificationType
import com.obreno.pims.core.model.vehice.Program
import java.time.Duration
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit

fun LRRVehicleInformation?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["vin"] = vin
            it["lastUpdate"] = lastUpdate?.format()
            it["autonomy"] = autonomy
            it["ignition"] = ignition?.name?.snakeToCamelCase()
            // The safe calls store null for a missing sub-model, whereas the trip map calls
            // nullable-receiver asMap directly, so a null position there becomes an empty map.
            it["precondInformation"] = precondInformation?.asMap()
            it["electricInformation"] = electricEnergyInformation?.asMap()
            it["fuelInformation"] = fuelEnergyInformation?.asMap()
            it["doorStateInformation"] = doorState?.asMap()
        }
    }

/**
 * A null receiver still yields a Vehicle, with a null vin and a Thermal engine because toEngine
 * maps null to Thermal, and Resources receives the null as is.
 */
fun LRRVehicleInformation?.asVehicle(
    brand: PIMSBrand?
): Vehicle = Vehicle(
    attributes = Attributes(
        vin = this?.vin,
        brand = brand,
        engine = this?.vehicleService?.type.toEngine()
    ),
    resources = Resources(this)
)

fun Vehicle?.asMap(): Map<String, *> = hashMapOf<String, Any?>().also {
    this?.run {
        it["attributes"] = attributes.asMap()
        it["resources"] = resources.asMap()
    }
}

fun Attributes?.asMap(): Map<String, *> = hashMapOf<String, Any?>().also {
    this?.run {
        it["vin"] = vin
        it["brand"] = brand?.name?.snakeToCamelCase()
        it["engine"] = engine?.name?.snakeToCamelCase()
    }
}

fun Resources.asMap(): Map<String, *> = hashMapOf<String, Any?>().also {
    it["status"] = status?.asMap()
}

/**
 * Null and every service type other than ELECTRIC or HYBRID fall into the else branch and map to
 * Thermal.
 */
fun LRRServiceType?.toEngine(): Engine = when (this) {
    LRRServiceType.ELECTRIC -> Engine.BEV
    LRRServiceType.HYBRID -> Engine.PHEV
    else -> Engine.Thermal
}

fun LRRTripInformation?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["startDate"] = startDate.format()
            it["endDate"] = endDate.format()
            it["duration"] = duration
            it["distance"] = distance
            it["emissionRate"] = emissionRate
            it["totalMileage"] = totalMileage
            it["consoFuel"] = consoFuel
            it["consoElectric"] = consoElec
            it["startPosition"] = startPosition.asMap()
            it["stopPosition"] = stopPosition.asMap()
        }
    }

fun LRRGpsPosition?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["longitude"] = longitude
            it["latitude"] = latitude
        }
    }

fun LRRPrecondInformation?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["status"] = preconditionState?.name?.snakeToCamelCase()
            it["lastUpdate"] = lastUpdate.format()
            // Null entries are dropped before mapping, and a null list stays null in the map.
            it["precondScheduling"] = precondScheduling?.filterNotNull()?.map { scheduling ->
                scheduling.asMap()
            }
        }
    }

fun LRRPrecondScheduling?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["isEnabled"] = isEnabled
            it["hour"] = hour
            it["minute"] = minutes
            it["recurrence"] = recurrence?.name?.snakeToCamelCase()
            // A null list becomes an empty list here, not null. Each day is mapped through
            // Program.Occurrence and its value before snakeToCamelCase.
            it["occurrence"] = occurence?.filterNotNull()
                ?.map { day -> day.toOccurrence().value.snakeToCamelCase() }
                ?: emptyList<String>()
            it["slot"] = slot
        }
    }

/**
 * There is no else branch, so adding an LRRDays constant breaks compilation until it is mapped
 * here.
 */
fun LRRDays.toOccurrence(): Program.Occurrence =
    when (this) {
        LRRDays.MONDAY -> Program.Occurrence.Monday
        LRRDays.TUESDAY -> Program.Occurrence.Tuesday
        LRRDays.WEDNESDAY -> Program.Occurrence.Wednesday
        LRRDays.THURSDAY -> Program.Occurrence.Thursday
        LRRDays.FRIDAY -> Program.Occurrence.Friday
        LRRDays.SATURDAY -> Program.Occurrence.Saturday
        LRRDays.SUNDAY -> Program.Occurrence.Sunday
        LRRDays.UNKNOWN -> Program.Occurrence.Unknown
    }

fun LRREnergyInformation?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["lastUpdate"] = lastUpdate.format()
            it["chargingLevel"] = chargingLevel
            it["consumption"] = consumption
            it["type"] = type?.name?.snakeToCamelCase()
            it["autonomy"] = autonomy
            it["chargingInformation"] = chargingInfo.asMap()
        }
    }

fun LRRChargingInformation?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            it["isPlugged"] = isPlugged
            it["chargingRate"] = chargingRate
            it["chargingState"] = chargingState?.name?.snakeToCamelCase()
            it["chargingMode"] = chargingMode?.name?.snakeToCamelCase()
            it["remainingTime"] = transformToPeriodIso8601(remainingTime)
            // Builds a timestamp for the next UTC occurrence of the given hour and minute, today or
            // tomorrow. Seconds and nanoseconds are zero. Out-of-range hour or minute values throw
            // from the java.time setters.
            it["nextDeferredChargingDate"] = nextDeferedChargingDate?.let { time ->
                val now = ZonedDateTime.now(ZoneId.of("UTC"))
                // For example, at 14:30 UTC with a time of 09:15, today's 09:15 is before now, so
                // the result is tomorrow at 09:15. For a time of 18:00 the result stays today.
                val date = now
                    .withMinute(time.minutes)
                    .withHour(time.hours)
                    .withSecond(0)
                    .withNano(0)
                (if (date.isBefore(now)) date.plusDays(1) else date).format()
            }
        }
    }

// Converts a number of seconds into an ISO-8601 string, e.g. "P1DT2H".
fun transformToPeriodIso8601(seconds: Long?): String? {
    if (seconds == null) return null
    // toDays truncates, so 93784 s gives 1 day. Period.between then gives P1D, and the remaining
    // 7384 s gives PT2H3M4S.
    val toDays = TimeUnit.SECONDS.toDays(seconds)
    // Period.between normalises into months and years against today's date, so 40 days may print
    // as P1M9D or P1M10D depending on the current month.
    val between = Period.between(LocalDate.now(ZoneId.of("UTC")), LocalDate.now(ZoneId.of("UTC")).plusDays(toDays))
    val daysRemainingSeconds = seconds - TimeUnit.DAYS.toSeconds(toDays)
    val duration = Duration.ofSeconds(daysRemainingSeconds)

    return when {
        // Values under one day return only the Duration form, for example 3600 gives PT1H, and 0
        // gives PT0S.
        between.isZero -> duration.toString()
        // Whole days return only the Period form, for example 172800 gives P2D.
        duration.isZero -> between.toString()
        else -> {
            val betweenString = between.toString()
            // The leading P of the Duration is removed so it can be appended to the Period,
            // turning P1D and PT2H3M4S into P1DT2H3M4S.
            val durationString = duration.toString().replace("P", "", true)
            betweenString + durationString
        }
    }
}

fun LRRVehicleDoorsState?.asMap(): Map<String, *> =
    hashMapOf<String, Any?>().also {
        this?.run {
            // Null lock states are dropped. Some output keys differ from the property names they
            // read, for example isDriverPassengerOpen is written as isPassengerDoorOpened.
            it["state"] = lockedStates.filterNotNull().map { state -> state.name.snakeToCamelCase() }
            it["isDriverDoorOpened"] = isDriverDoorOpen
            it["isPassengerDoorOpened"] = isDriverPassengerOpen
            it["isRearLeftDoorOpened"] = isRearLeftDoorOpen
            it["isRearRightDoorOpened"] = isRearRightDoorOpen
            it["isTrunkDoorOpened"] = isDriverTrunkOpen
            it["isRearWindowDoorOpened"] = isRearWindowDoorOpen
        }
    }

/**
 * Both NotificationType constants are listed and there is no else branch, so a new constant must
 * be added here.
 */
fun NotificationType.toLrrNotification(): LRRNotification = when (this) {
    NotificationType.RemoteChargeFinished -> LRRNotification.CHARGE_FINISHED
    NotificationType.RemoteChargeInterrupted -> LRRNotification.CHARGE_INTERRUPTED
}

/**
 * Any LRRNotification other than the two charge events maps to null, so callers must handle a null
 * result.
 */
fun LRRNotification.toNotificationType(): NotificationType? = when (this) {
    LRRNotification.CHARGE_FINISHED -> NotificationType.RemoteChargeFinished
    LRRNotification.CHARGE_INTERRUPTED -> NotificationType.RemoteChargeInterrupted
    else -> null
}
