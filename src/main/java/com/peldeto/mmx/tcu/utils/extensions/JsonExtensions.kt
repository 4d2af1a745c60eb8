/*
 * Serializes any object to a JSON string with a new Gson instance per call.
 */
package com.peldeto.mmx.tcu.utils.extensions

import com.google.gson.Gson

fun Any.toJson(): String {
    return String(Gson().toJson(this).toByteArray(), charset = Charsets.UTF_8)
}
