/*
 * Gson deserializer that turns a JSON string into the CommandName constant with exactly that name.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.pims.core.model.command.CommandName
import java.lang.reflect.Type

/**
 * Provides a way to deserialize a [CommandName] from String.
 */
class CommandNameDeserializer : JsonDeserializer<CommandName> {
  override fun deserialize(
    json: JsonElement,
    type: Type?,
    context: JsonDeserializationContext?
  ): CommandName? {
    // Only a string primitive is read; numbers, booleans, objects and arrays fall through to null.
    if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
      // valueOf is case-sensitive and throws IllegalArgumentException for any string that is not a
      // constant name.
      return CommandName.valueOf(
        json.asJsonPrimitive.asString
      )
    }
    return null
  }
}
