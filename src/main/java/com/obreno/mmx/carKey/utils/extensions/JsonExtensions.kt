package com.obreno.mmx.carKey.utils.extensions

import com.google.gson.Gson

/**
 * JSON form of an error body or an exception for the error messages; null when it cannot be
 * serialised.
 */
fun Any.toJson(): String? = try {
    Gson().toJson(this)
} catch (e: Exception) {
    null
}
