/*
 * Converts between JSON strings and objects through one lazily built Gson that writes nulls and
 * complex map keys; both directions return null instead of throwing.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.google.gson.GsonBuilder
import kotlin.reflect.KClass

/**
 * PublishedApi lets the public inline functions reach this internal value once inlined.
 */
@PublishedApi
internal val gson by lazy {
    val builder = GsonBuilder()
    builder.enableComplexMapKeySerialization()
        .serializeNulls()

    builder.create()
}

inline fun <reified T : Any> String?.fromJson(type: KClass<T>): T? {
    // Null, empty or blank input returns null without calling Gson.
    if (this.isNullOrBlank()) return null

    return try {
        gson.fromJson(this, type.java)
    } catch (e: Exception) {
        this.error(
            "fromJson",
            "error transforming json string to object ${T::class.simpleName} "
        )
        return null
    }
}

inline fun <reified T : Any> T?.toJson(): String? {
    if (this == null) return null

    return try {
        // Uses the runtime class, so a subclass's own fields are written too.
        gson.toJson(this, this.javaClass)
    } catch (e: Exception) {
        this.error(
            "toJson",
            "error transforming object ${T::class.simpleName} to json string"
        )
        return null
    }
}
