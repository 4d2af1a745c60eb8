/*
 * Both functions turn a JSONObject into an instance of the reified type T. Each one serializes the
 * object back to a string and parses it with a new Gson that has custom adapters for Boolean and
 * four O2C enum types. Any exception raised while building or parsing is caught and rethrown as
 * JsonParsingError. Only parse checks for a null input before conversion.
 */
package com.obreno.mmx.o2c.utils

import com.google.gson.GsonBuilder
import com.obreno.mmx.o2c.adapter.BatteryStateTypeAdapter
import com.obreno.mmx.o2c.adapter.BooleanTypeAdapter
import com.obreno.mmx.o2c.adapter.ParkBrakeStatusTypeAdapter
import com.obreno.mmx.o2c.adapter.RNDTypeAdapter
import com.obreno.mmx.o2c.adapter.SystemStateTypeAdapter
import com.obreno.mmx.o2c.enums.O2CBatteryState
import com.obreno.mmx.o2c.enums.O2CParkBrakeStatus
import com.obreno.mmx.o2c.enums.O2CRND
import com.obreno.mmx.o2c.enums.O2CSystemState
import com.obreno.mmx.o2c.model.JsonParsingError
import org.json.JSONObject

/**
 * The function is inline so that T can be reified, which lets T::class.java reach Gson at runtime.
 */
inline fun <reified T> parse(json: JSONObject?): T {

    // A null object fails at once with the same error as a failed parse, so callers handle a
    // single error type.
    if (json == null) {
        throw JsonParsingError()
    }
    return try {
        // A Gson instance is built on every call, and each adapter applies to exactly the class it
        // is registered with.
        GsonBuilder()
                .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
                .registerTypeAdapter(O2CRND::class.java, RNDTypeAdapter())
                .registerTypeAdapter(O2CBatteryState::class.java, BatteryStateTypeAdapter())
                .registerTypeAdapter(O2CSystemState::class.java, SystemStateTypeAdapter())
                .registerTypeAdapter(O2CParkBrakeStatus::class.java, ParkBrakeStatusTypeAdapter())
                .create().fromJson(json.toString(), T::class.java)
    } catch (e: Exception) {
        // The caught exception is dropped, so the original cause is not passed to the caller.
        throw JsonParsingError()
    }
}

inline fun <reified T> parseDongleResponse(data: JSONObject?): T {
    // Unlike parse, this function has no null check of its own before conversion.
    return try {
        GsonBuilder()
                .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
                .registerTypeAdapter(O2CRND::class.java, RNDTypeAdapter())
                .registerTypeAdapter(O2CBatteryState::class.java, BatteryStateTypeAdapter())
                .registerTypeAdapter(O2CSystemState::class.java, SystemStateTypeAdapter())
                .registerTypeAdapter(O2CParkBrakeStatus::class.java, ParkBrakeStatusTypeAdapter())
                .create().fromJson(data.toString(), T::class.java)
    } catch (e: Exception) {
        throw JsonParsingError()
    }
}
