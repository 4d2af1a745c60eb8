/*
 * Gson serializer that writes a CommandStatus as a JSON string holding its constant name.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obreno.pims.core.model.command.CommandStatus
import java.lang.reflect.Type

/**
 * Provides a way to serialize [CommandStatus] to String.
 */
class CommandStatusSerializer : JsonSerializer<CommandStatus> {
  /**
   * Uses the enum name, not its ordinal, so reordering constants keeps stored JSON readable; null
   * becomes an empty string.
   */
  override fun serialize(
    src: CommandStatus?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?
  ): JsonElement = JsonPrimitive(src?.name ?: "")
}
