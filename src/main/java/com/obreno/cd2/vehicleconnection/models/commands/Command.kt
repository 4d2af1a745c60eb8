package com.obreno.cd2.vehicleconnection.models.commands

import com.obreno.cd2.vehicleconnection.enums.MCCommandType

/**
 * One request to the car: read (GET) the signal named by key, or write (SET) value to it.
 */
open class Command(val type: MCCommandType, val key: String, val value: Any? = "")
