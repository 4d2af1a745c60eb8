/*
 * Reads a park brake status from a JSON string for Gson, mapping "Activated" and "NotActivated" to
 * their constants and any other string to UNKNOWN.
 */
package com.obreno.mmx.o2c.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.o2c.enums.O2CParkBrakeStatus
import java.lang.reflect.Type

class ParkBrakeStatusTypeAdapter : JsonDeserializer<O2CParkBrakeStatus> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): O2CParkBrakeStatus {
        // The match is exact and case sensitive; asString throws on a JSON object or array.
        return when (json.asString) {
            "Activated" -> O2CParkBrakeStatus.Activated
            "NotActivated" -> O2CParkBrakeStatus.NotActivated
            else -> O2CParkBrakeStatus.UNKNOWN
        }
    }
}
