/*
 * Maps the JSON strings "ON" and "OFF" to true and false, and every other string to null.
 */
package com.obreno.mmx.o2c.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

//ON,OFF..
class BooleanTypeAdapter : JsonDeserializer<Boolean> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Boolean? {
        // Matching is case sensitive, so "on" gives null; a JSON object or array makes asString
        // throw.
        return when (json.asString) {
            "ON" -> true
            "OFF" -> false
            else -> null
        }
    }

}
