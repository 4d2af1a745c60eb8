package com.peldeto.mmx.authentication.strongauth.utils

import org.json.JSONObject

/**
 * Checks of the values typed by the user, and the JSON bodies of the strong authentication server.
 */
object RenvoZoUtil {

    private const val PIN_LENGTH = 4

    /**
     * A value is usable when it holds something else than blanks.
     */
    @JvmStatic
    fun isValidValue(value: String?): Boolean = !value.isNullOrBlank()

    /**
     * A PIN is four digits that are not all the same ("1111" is refused, "1121" passes).
     */
    @JvmStatic
    fun isPinStrong(pin: String?): Boolean =
        pin != null && pin.length == PIN_LENGTH && pin.all { it.isDigit() } && pin.toSet().size > 1

    @JvmStatic
    fun toJson(key: String, value: String): String = JSONObject().put(key, value).toString()

    @JvmStatic
    fun toJson(params: Map<String, String>): String = JSONObject(params as Map<*, *>).toString()
}
