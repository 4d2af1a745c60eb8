/*
 * Keeps the latest state of one vehicle, rebuilt from dongle JSON passed to update. An alert
 * message replaces currentAlerts unless its flags mark it as ignorable, and each accepted alert
 * set ORs its true flags into historyAlerts. A data message replaces data and recomputes status;
 * on a change from a known status, the accumulated history becomes previousAlerts and a fresh
 * all-false history starts. Callers use hasChanged and verifyChargeDelay to decide when a new
 * snapshot is worth acting on.
 */
package com.obreno.mmx.o2c.model

import com.google.gson.Gson
import com.obreno.mmx.o2c.adapter.BatteryStateTypeAdapter
import com.obreno.mmx.o2c.adapter.BooleanTypeAdapter
import com.obreno.mmx.o2c.adapter.ParkBrakeStatusTypeAdapter
import com.obreno.mmx.o2c.adapter.RNDTypeAdapter
import com.obreno.mmx.o2c.adapter.SystemStateTypeAdapter
import com.obreno.mmx.o2c.enums.O2CBatteryState
import com.obreno.mmx.o2c.enums.O2CParkBrakeStatus
import com.obreno.mmx.o2c.enums.O2CRND
import com.obreno.mmx.o2c.enums.O2CSystemState
import com.obreno.mmx.o2c.enums.O2CVehicleStatus
import com.obreno.mmx.o2c.utils.warning
import com.peldeto.mmx.utility.logger.util.Logger
import java.util.Date
import org.json.JSONObject

/**
 * verifyChargeDelay treats any charge delay value other than this one, including a missing one, as
 * worth reporting.
 */
const val DEFAULT_CHARGE_DELAY = "More than 4hours"

class O2CVehicleInformation(val vin: String? = null) {
    var status = O2CVehicleStatus.UNKNOWN
    var currentAlerts: O2CAlertObject? = null
    var previousAlerts: O2CAlertObject? = null
    /**
     * This stays null until the first status change, so the safe calls in updateHistoryAlerts
     * record nothing before then.
     */
    private var historyAlerts: O2CAlertObject? = null
    var data: O2CDataObject? = null
    var receivedAt: Date? = null

    /**
     * This latch limits verifyChargeDelay to one true result per charging period.
     */
    private var isInformationSent = false

    internal fun <T> update(json: JSONObject?, type: Class<T>) {
        // The timestamp is set before the null check, so even a failing call updates it; a type
        // other than the two handled ones changes only this.
        receivedAt = Date()

        if (json == null) {
            throw JsonParsingError()
        }

        when (type) {
            O2CAlertObject::class.java -> {
                val alerts = parseDongleResponse(json, type)
                if (!alerts.shouldIgnoreAlerts()) {
                    currentAlerts = alerts
                    updateHistoryAlerts()
                } else {
                    Logger.get().warning(this::class.java, "O2C-shouldIgnoreAlerts", "Data = $json")
                }
            }
            O2CDataObject::class.java -> {
                data = parseDongleResponse(json, type)
                val currentStatus = status
                this.status = getVehicleStatus()
                // The first data message clears previousAlerts, and so does an unchanged status,
                // so previousAlerts is set only right after a transition: PARKED then DRIVING sets
                // it, and the next DRIVING message clears it.
                when {
                    currentStatus == O2CVehicleStatus.UNKNOWN -> {
                        previousAlerts = null
                    }
                    currentStatus != this.status -> {
                        updatePreviousAlerts()
                    }
                    else -> {
                        previousAlerts = null
                    }
                }

            }
        }

    }

    /**
     * Any Gson failure is rethrown as JsonParsingError, the same error update throws for null
     * input.
     */
    private fun <T> parseDongleResponse(data: JSONObject, type: Class<T>): T {
        try {
            return GsonBuilder.gson().fromJson(data.toString(), type)
        } catch (e: Exception) {
            throw JsonParsingError()
        }
    }

    private fun updateHistoryAlerts() {
        currentAlerts?.let { currentObject ->
            if (currentObject.turtleMode)
                historyAlerts?.turtleMode = true
            if (currentObject.brakeSystemProblem)
                historyAlerts?.brakeSystemProblem = true
            if (currentObject.batteryChargeAlert)
                historyAlerts?.batteryChargeAlert = true
            if (currentObject.service)
                historyAlerts?.service = true
            if (currentObject.stop)
                historyAlerts?.stop = true
            if (currentObject.batteryTemperature)
                historyAlerts?.batteryTemperature = true
            if (currentObject.parkingBrake)
                historyAlerts?.parkingBrake = true
            if (currentObject.clusterIssue)
                historyAlerts?.clusterIssue = true
        }
    }

    /**
     * DRIVING is tested first; CHARGING needs a Charging battery with the park brake Activated;
     * null data yields PARKED, because a null systemState is not DRIVING.
     */
    private fun getVehicleStatus(): O2CVehicleStatus {
        when {
            data?.systemState == O2CSystemState.DRIVING -> return O2CVehicleStatus.DRIVING
            data?.batteryState == O2CBatteryState.CHARGE_Charging && data?.parkBrakeStatus == O2CParkBrakeStatus.Activated -> return O2CVehicleStatus.CHARGING
            data?.systemState != O2CSystemState.DRIVING -> return O2CVehicleStatus.PARKED
            else -> return O2CVehicleStatus.UNKNOWN
        }
    }

    /**
     * This is true only with the park brake NotActivated and the battery Charging; status is not
     * consulted.
     */
    internal fun canCharge(): Boolean {
        return data?.parkBrakeStatus == O2CParkBrakeStatus.NotActivated &&
            data?.batteryState == O2CBatteryState.CHARGE_Charging
    }

    /**
     * While CHARGING, the first call with a non-default delay returns true and later calls return
     * false; any call outside CHARGING resets the latch, so the next charging period reports
     * again.
     */
    internal fun verifyChargeDelay(): Boolean {
        if (status==O2CVehicleStatus.CHARGING){
            if ( data?.chargeDelay?.value != DEFAULT_CHARGE_DELAY &&
                    !isInformationSent){
                isInformationSent = true;
                return true
            }
        }else{
           isInformationSent = false;
        }
        return false
    }

    override fun toString(): String {
        return "Data = $data\n\n Alert = $currentAlerts\n\n Date = $receivedAt\n\n Status =${status.name}"
    }

    private fun updatePreviousAlerts() {
        previousAlerts = historyAlerts
        historyAlerts = O2CAlertObject(false, false, false, false, false, false, false, false)
    }

    /**
     * Fields are compared with equals; receivedAt is not compared, so a repeat of the same message
     * reports no change.
     */
    fun hasChanged(vehicleInformation: O2CVehicleInformation): Boolean {
        return when {
            currentAlerts != vehicleInformation.currentAlerts -> true
            data != vehicleInformation.data -> true
            previousAlerts != vehicleInformation.previousAlerts -> true
            status != vehicleInformation.status -> true
            else -> false
        }
    }

    /**
     * An alert set counts as ignorable only when all seven listed flags are true; clusterIssue is
     * not checked.
     */
    private fun O2CAlertObject.shouldIgnoreAlerts(): Boolean {
        return this.turtleMode && this.batteryChargeAlert
                && this.brakeSystemProblem && this.batteryTemperature
                && this.parkingBrake && this.service && this.stop
    }

    object GsonBuilder {
        /**
         * A new Gson is built on every call; the Boolean adapter is registered for the primitive
         * type only.
         */
        fun gson(): Gson = com.google.gson.GsonBuilder().apply {
            registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
            registerTypeAdapter(O2CRND::class.java, RNDTypeAdapter())
            registerTypeAdapter(O2CBatteryState::class.java, BatteryStateTypeAdapter())
            registerTypeAdapter(O2CSystemState::class.java, SystemStateTypeAdapter())
            registerTypeAdapter(O2CParkBrakeStatus::class.java, ParkBrakeStatusTypeAdapter())
        }.create()
    }

}
