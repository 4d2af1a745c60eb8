/*
 * Converts a one-letter gear string from JSON into O2CRND, so that "D", "N" and "R" become DRIVE,
 * NEUTRAL and REVERSE.
 */
package com.obreno.mmx.o2c.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.mmx.o2c.enums.O2CRND
import java.lang.reflect.Type

/**
 * O2CRND - ( R , N  ,  D )The gear State of car
 */
class RNDTypeAdapter : JsonDeserializer<O2CRND> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): O2CRND {

        // Lowercase letters or any other text become UNKNOWN instead of failing.
        return when (json.asString) {
            "D" -> O2CRND.DRIVE
            "N" -> O2CRND.NEUTRAL
            "R" -> O2CRND.REVERSE
            else -> O2CRND.UNKNOWN
        }
    }
}
