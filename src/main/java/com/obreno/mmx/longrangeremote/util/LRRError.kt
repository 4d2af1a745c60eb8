/*
 * Defines a sealed hierarchy of long-range remote errors, where each case pairs a numeric code
 * with a message. Fixed cases are singleton objects. Cases that carry context are data or plain
 * classes, and a few take their code and message from the charging and preconditioning response
 * enums. Callers can match exhaustively on the sealed type. Codes are not unique: 2201 and 2329
 * each appear on several cases, so only the type tells them apart.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.longrangeremote.enums.InvalidCauseEnum
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningResponseError

/**
 * Every subclass must supply both values to this constructor; code and message are public
 * read-only properties.
 */
sealed class LRRError(val code: Int, val message: String) {

    override fun toString(): String {
        // For example, NotConfigured prints "2344 | LongRangeRemote not configured". Data
        // subclasses that do not override toString get Kotlin's generated form, such as
        // "TimeOut(origin=...)", instead of this one.
        return "$code | $message"
    }

    /**
     * Shares code 2201 with TimeOut.
     */
    class PollingTimeOut: LRRError(2201, "Polling Timeout")
    class GetOrRefreshPending: LRRError(2351, "ERROR : A get or a refresh is already pending")
    class DeferredCharging: LRRError(2337, "Charging Deferred Hours need to be update")

    /**
     * The description is not part of message, which stays "Unknown error"; it is reachable only
     * through the property, equality and the generated toString.
     */
    data class Unknown(val description: String) : LRRError(2000, "Unknown error")

    object NotConfigured : LRRError(2344, "LongRangeRemote not configured")

    object CommandOngoing: LRRError(2353, "Command can't be execute, another command are ongoing")

    object NetworkProblem : LRRError(2202, "Network problem: No internet")

    object NeedBasicAuth : LRRError(2301, "Need APIC Token")

    object NeedStrongAuth : LRRError(2302, "Need StrongAuth")

    /**
     * The given status becomes the code and the body becomes the message as-is, so codes here are
     * not limited to the fixed values used by other cases.
     */
    class DoorResponse(status: Int, body: String): LRRError(status, body)

    object ChargingResponse: LRRError(ChargingResponseError.CHARGING_DEFERRED_HOURS_NEED_UPDATED.code, ChargingResponseError.CHARGING_DEFERRED_HOURS_NEED_UPDATED.message)

    object ChargingHmiStateError: LRRError(ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_STANDBY.code, ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_STANDBY.message)

    /**
     * Takes clientValue from the enum rather than a code field.
     */
    object PreconditioningResponse: LRRError(PreconditioningResponseError.PRECONDITIONING_PROGRAM_NEED_UPDATED.clientValue, PreconditioningResponseError.PRECONDITIONING_PROGRAM_NEED_UPDATED.message)

    /**
     * Both fields are private, so this override restores the "code | message" layout that the data
     * class would otherwise replace.
     */
    data class ChargingDeferredFailure(private val failureCode: Int, private val msg: String): LRRError(failureCode, msg) {
        override fun toString(): String {
            return "$failureCode | $msg"
        }
    }

    //Common error
    data class TimeOut(val origin: String) : LRRError(2201, "$origin timeout")

    data class MissingParams(val name: String) : LRRError(2101, "Missing $name parameter")

    data class InvalidParams(val name: String) : LRRError(2102, "Invalid $name parameter")

    data class InvalidResponse(val cause: InvalidCauseEnum) : LRRError(2203, "Invalid return: $cause")

    /**
     * The code is always 2204. For status 500 and body "x", toString gives "2204 | Server error
     * \n500 | x".
     */
    data class ServerError(val status: Int, val body: String): LRRError(2204, "Server error") {
        override fun toString(): String {
            return "$code | $message \n$status | $body"
        }
    }

    /**
     * The wrapped AMError is kept in root; the message stays fixed.
     */
    data class ComponentError(val root: AMError) : LRRError(2207, "AuthentManager component error")

    object CertificatePinningFailed : LRRError(2208, "Certificate pinning failed")

    /**
     * detail defaults to null and is not added to the message.
     */
    data class BrokerConnexionFailed(val detail: String? = null) : LRRError(2377, "Broker connexion failed")

    object ChargingStandByError: LRRError(2330, "Immediate charging request discarded due to charging system in standby.")

    object ChargingAlreadyOnGoingError: LRRError(2331, "Immediate charging request discarded due to charging already ongoing.")

    object ChargingCommunicationProblem: LRRError(2332, "Immediate charging request discarded due to communication problem with charging system.")

    /**
     * The same code, 2329, is used by the preconditioning, light, horn and wake-up cases below.
     */
    object ChargingSevNotStopError: LRRError(2329, "Immediate charging request discarded due to SEV different than STOP.")

    object PrecondSevNotStopError: LRRError(2329, "Immediate preconditioning request discarded due to SEV different than STOP.")

    object PrecondAlreadyOnGoing: LRRError(2333 , "Immediate preconditioning request discarded due to preconditioning already ongoing.")

    object PrecondCommunicationProblem: LRRError(2334, "Immediate preconditioning request discarded due to communication problem with preconditioning system.")

    object StopPrecondSevNotStop: LRRError(2335, "Stop preconditioning request discarded due to SEV different than STOP.")

    object StopPrecondAlreadyOnGoing: LRRError(2336, "Stop preconditioning request discarded due to preconditioning not running.")

    object AllVHLDoorsUnlockedError: LRRError(2360, "All vehicle's doors are unlocked")

    object AllVHLDoorsLockedError: LRRError(2361, "All vehicle's doors are locked")

    object DoorOpenError: LRRError(2362, "Lock/Unlock request discarded due to door open")

    object LightSevNotStopError: LRRError(2329, "Immediate request discarded due to SEV different than STOP.")

    object LightTimeError: LRRError(2359,"Light request have been execute with success earlier wait to send new one")

    object HornSevNotStopError: LRRError(2329, "Immediate request discarded due to SEV different than STOP.")

    object HornTimeError: LRRError(2358, "Horn request have been execute with success earlier wait to send new one.")

    object WakeUpError: LRRError(2329, "ERROR.")

}
