/*
 * Serializes any object to a JSON string, creating a new Gson instance on every call.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.google.gson.Gson

internal fun Any.toJson() = Gson().toJson(this)
    .toByteArray(Charsets.UTF_8)
    .toString(Charsets.UTF_8)
