/*
 * Deserializes a system state string from JSON into O2CSystemState by exact name match, giving
 * UNKNOWN for any unrecognised string instead of failing the parse.
 */
package com.obreno.mmx.o2c.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.o2c.enums.O2CSystemState
import java.lang.reflect.Type

class SystemStateTypeAdapter : JsonDeserializer<O2CSystemState> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): O2CSystemState {
        // Each case string equals its constant's name, including the mixed-case "NotUsed"; because
        // matching is case sensitive, "Charging" gives UNKNOWN.
        return when (json.asString) {
            "CHARGING" -> O2CSystemState.CHARGING
            "DRIVING" -> O2CSystemState.DRIVING
            "STANDBY" -> O2CSystemState.STANDBY
            "POWERDOWN" -> O2CSystemState.POWERDOWN
            "NotUsed" -> O2CSystemState.NotUsed
            "INIT" -> O2CSystemState.INIT
            "SLEEP" -> O2CSystemState.SLEEP
            else -> O2CSystemState.UNKNOWN
        }
    }
}
