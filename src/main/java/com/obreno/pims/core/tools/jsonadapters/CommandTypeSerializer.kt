/*
 * Gson serializer that writes a CommandType as a JSON string of its constant name.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obreno.pims.core.model.command.CommandType
import java.lang.reflect.Type

/**
 * Provides a way to serialize [CommandType] to String.
 */
class CommandTypeSerializer : JsonSerializer<CommandType> {
  /**
   * A null source becomes an empty string instead of JSON null.
   */
  override fun serialize(
    src: CommandType?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?
  ): JsonElement = JsonPrimitive(src?.name ?: "")
}
