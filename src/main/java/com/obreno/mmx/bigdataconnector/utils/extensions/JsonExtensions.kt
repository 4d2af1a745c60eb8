/*
 * Serializes any object to a JSON string, creating a new Gson instance on each call.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.google.gson.Gson

fun Any.toJson(): String = String(Gson().toJson(this).toByteArray(Charsets.UTF_8))
