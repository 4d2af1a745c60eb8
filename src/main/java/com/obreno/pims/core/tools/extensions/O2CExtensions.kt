/*
 * Flattens an O2C vehicle information record and its nested data, alert and detail objects into
 * string-keyed maps. Each asMap returns an empty map for a null receiver. Data, alerts, and
 * value/unit details are nested as maps in turn. Enum fields are written as camelCase strings
 * built from their names.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.o2c.model.O2CAlertObject
import com.obreno.mmx.o2c.model.O2CDataObject
import com.obreno.mmx.o2c.model.O2CDetailsObject
import com.obreno.mmx.o2c.model.O2CVehicleInformation

fun O2CVehicleInformation?.asMap(): Map<String, *> = HashMap<String, Any?>().apply {
    this@asMap?.let {
        put("vin", it.vin)
        put("receivedAt", it.receivedAt?.format())
        // snakeToCamelCase lower-cases each part first, so an enum named IN_PROGRESS is written as
        // "inProgress".
        put("status", it.status.name.snakeToCamelCase())
        put("data", it.data.asMap())
        // The keys are singular although the source fields are plural.
        put("previousAlert", it.previousAlerts.asMap())
        put("currentAlert", it.currentAlerts.asMap())
    }
}

fun O2CAlertObject?.asMap(): Map<String, Any?> = HashMap<String, Any?>().apply {
    this@asMap?.let {
        put("turtleMode", it.turtleMode)
        put("brakeSystemProblem", it.brakeSystemProblem)
        put("batteryCharge", it.batteryChargeAlert)
        put("service", it.service)
        put("stop", it.stop)
        put("batteryTemperature", it.batteryTemperature)
        put("parkingBrake", it.parkingBrake)
        put("clusterIssue", it.clusterIssue)
    }
}

fun O2CDataObject?.asMap(): Map<String, Any?> = HashMap<String, Any?>().apply {
    this@asMap?.let {
        // Nullable enums are stored as null rather than as a string, while parkBrakeStatus is
        // always converted.
        put("rnd", it.rnd?.name?.snakeToCamelCase())
        put("totalOdometer", it.totalOdometer.asMap())
        put("chargeDelay", it.chargeDelay.asMap())
        put("batterySoc", it.batterySoc.asMap())
        put("remainingAutonomy", it.remainingAutonomy.asMap())
        put("systemState", it.systemState?.name?.snakeToCamelCase())
        put("batteryState", it.batteryState?.name?.snakeToCamelCase())
        put("parkBrakeStatus", it.parkBrakeStatus.name.snakeToCamelCase())
    }
}

fun O2CDetailsObject?.asMap(): Map<String, Any?> = HashMap<String, Any?>().apply {
    this@asMap?.let {
        put("value", it.value)
        put("unit", it.unit)
    }
}
