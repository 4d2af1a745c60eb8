/*
 * Gson deserializer mapping a JSON string to the CommandStatus constant of the same name, paired
 * with CommandStatusSerializer.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obreno.pims.core.model.command.CommandStatus
import java.lang.reflect.Type

/**
 * Provides a way to deserialize a [CommandStatus] from String.
 */
class CommandStatusDeserializer : JsonDeserializer<CommandStatus> {
  override fun deserialize(
    json: JsonElement,
    type: Type?,
    context: JsonDeserializationContext?
  ): CommandStatus? {
    // Any non-string element, such as a number or an object, yields null instead of a status.
    if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
      // Matching is exact and case-sensitive; an unknown name makes valueOf throw
      // IllegalArgumentException.
      return CommandStatus.valueOf(
        json.asJsonPrimitive.asString
      )
    }
    return null
  }
}
