/*
 * Converts objects to JSON and JSON back to a reified type with Gson, creating a fresh Gson
 * instance per call.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.google.gson.Gson

/**
 * transform to json
 */
fun Any.toJson(): String {
    val gson = Gson()
    return gson.toJson(this).toByteArray().toString(Charsets.UTF_8)
}

/**
 * transform to expected type
 */
internal inline fun <reified T> String.toResponse(): T {
    val gson = Gson()
    return gson.fromJson(this, T::class.java)
}
