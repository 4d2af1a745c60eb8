package com.obreno.pims.core.tools.extensions

import com.google.gson.ExclusionStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.jsonadapters.AndroidExclusionStrategy
import com.obreno.pims.core.tools.jsonadapters.CommandExclusionStrategy
import com.obreno.pims.core.tools.jsonadapters.CommandNameDeserializer
import com.obreno.pims.core.tools.jsonadapters.CommandNameSerializer
import com.obreno.pims.core.tools.jsonadapters.CommandStatusDeserializer
import com.obreno.pims.core.tools.jsonadapters.CommandStatusSerializer
import com.obreno.pims.core.tools.jsonadapters.CommandTypeDeserializer
import com.obreno.pims.core.tools.jsonadapters.CommandTypeSerializer
import com.obreno.pims.core.tools.jsonadapters.MapDeserializerNumberFix

/**
 * Shared by every asMap and asJson helper, so a change here affects all parsing and serialization
 * in this package.
 */
private val internalGson: Gson by lazy {
    // Registered for Map<String, Any> so numbers inside parsed maps go through
    // MapDeserializerNumberFix instead of Gson's default handling, which turns every number into a
    // Double.
    GsonBuilder().registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.type, MapDeserializerNumberFix())
        .registerTypeAdapter(CommandName::class.java, CommandNameDeserializer())
        .registerTypeAdapter(CommandName::class.java, CommandNameSerializer())
        .registerTypeAdapter(CommandType::class.java, CommandTypeDeserializer())
        .registerTypeAdapter(CommandType::class.java, CommandTypeSerializer())
        .registerTypeAdapter(CommandStatus::class.java, CommandStatusDeserializer())
        .registerTypeAdapter(CommandStatus::class.java, CommandStatusSerializer())
        .enableComplexMapKeySerialization()
        .addDeserializationExclusionStrategy(AndroidExclusionStrategy())
        .addSerializationExclusionStrategy(AndroidExclusionStrategy())
        .serializeNulls()
        .create()
}

/**
 * Derived from internalGson, so it keeps all its adapters and adds the command exclusion strategy
 * on top; asExposedJson output is always a subset of asJson output.
 */
private val commandExposeGson: Gson by lazy {
    val commandExclusionStrategy: ExclusionStrategy = CommandExclusionStrategy()
    internalGson
        .newBuilder()
        .addSerializationExclusionStrategy(commandExclusionStrategy)
        .addDeserializationExclusionStrategy(commandExclusionStrategy)
        .addDeserializationExclusionStrategy(AndroidExclusionStrategy())
        .addSerializationExclusionStrategy(AndroidExclusionStrategy())
        .create()
}

/**
 * Method allowing to parse a string to map object
 * @return Map, empty if the string is null, blank or not valid json
 */
internal fun String?.asMap(): Map<String, @JvmSuppressWildcards Any> {
    // Null, empty or whitespace input gives an empty map without calling Gson.
    return if (this.isNullOrBlank()) {
        emptyMap()
    } else {
        try {
            // A TypeToken keeps the generic type at runtime so the registered Map adapter is
            // chosen.
            val type = object : TypeToken<Map<String, Any>>() {}.type
            internalGson.fromJson(this, type)
        } catch (e: JsonParseException) {
            // Invalid JSON gives an empty map instead of an exception, so callers cannot tell
            // malformed input from "{}". Valid JSON that is not an object can still throw.
            emptyMap()
        }
    }
}

/**
 * Method to parse an object to json string
 * @return String
 */
internal fun Map<String, *>?.asJson(): String =
    if (this == null || this.isEmpty()) "{}" else internalGson.toJson(this)

/**
 * Method to parse an object to json string
 * @return String
 */
internal fun Command?.asJson(): String =
    if (this == null) "{}" else internalGson.toJson(this)

/**
 * Method to parse a command object to a map from its serialized form.
 * @return HashMap
 */
internal fun Command?.asMap(): Map<String, @JvmSuppressWildcards Any> =
    if (this == null) HashMap() else serialize().asMap()

/**
 * Method to parse a command object to a json string discarding the fields excluded by CommandExclusionStrategy.
 * @return String
 */
internal fun Command?.asExposedJson(): String =
    if (this == null) "{}" else commandExposeGson.toJson(this)

/**
 * Method to parse a command object to a map discarding the fields excluded by CommandExclusionStrategy.
 * @return HashMap
 */
internal fun Command?.asExposedMap(): Map<String, @JvmSuppressWildcards Any> =
    if (this == null) HashMap() else asExposedJson().asMap()

/**
 * Method to convert an error to a map holding its code, label and optional sub code.
 */
internal fun PIMSError?.asMap(): Map<String, *> = if (this == null) emptyMap<String, Any>()
else HashMap<String, Any?>().also { main ->
    main[PimsCoreConstants.CODE] = this.code
    // The label comes from localizedMessage, so it may be null; serializeNulls keeps the key in
    // any JSON produced from this map.
    main[PimsCoreConstants.LABEL] = this.localizedMessage
    this.subError?.let { subCode ->
        HashMap<String, Any?>().let {
            // A sub error is stored as a nested map with the same code and label keys as the top
            // level.
            it[PimsCoreConstants.CODE] = subCode.code
            it[PimsCoreConstants.LABEL] = subCode.label
            main[PimsCoreConstants.SUB_CODE] = it
        }
    }
}
