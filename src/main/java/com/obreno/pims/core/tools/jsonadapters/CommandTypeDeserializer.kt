/*
 * Gson deserializer that reads a CommandType from a JSON string by looking up the enum constant
 * with that exact name.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.pims.core.model.command.CommandType
import java.lang.reflect.Type

/**
 * Provides a way to deserialize a [CommandType] from String.
 */
class CommandTypeDeserializer : JsonDeserializer<CommandType> {
  override fun deserialize(
    json: JsonElement,
    type: Type?,
    context: JsonDeserializationContext?
  ): CommandType? =
      if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
          // Throws IllegalArgumentException when the text is not a constant name, case included.
          CommandType.valueOf(
          json.asJsonPrimitive.asString
        )
      } else {
        // Numbers, booleans, objects and arrays are not accepted and give null.
        null
      }
}
