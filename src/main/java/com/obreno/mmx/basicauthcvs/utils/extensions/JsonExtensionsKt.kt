/*
 * Serializes any object to a JSON string, creating a new Gson instance on each call.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import com.google.gson.Gson

internal fun Any.toJson() : String {
    return String(Gson().toJson(this).toByteArray(Charsets.UTF_8), Charsets.UTF_8)
}
