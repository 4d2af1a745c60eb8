package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.EnumValue

/**
 * This extension converts the value of this value into an enum from its key, or null if invalid option for this enum.
 */
internal inline fun <reified T> String?.toEnumOrDefault(): T?
        where T : Enum<T>, T : EnumValue {
    if (this == null) {
        return null
    }
    try {
        // The input is uppercased and matched against constant names, not keys, so "bev" finds
        // BEV. A constant not named in upper case is never found.
        return enumValueOf<T>(name = this.uppercase())
    } catch (exception: IllegalArgumentException) {
        return null
    }
}

/**
 * This extension converts the value of this value into an enum from its key's prefix, or null if invalid option for this enum.
 */
internal inline fun <reified T> String?.toEnumOrDefaultByStart(): T?
        where T : Enum<T>, T : EnumValue {
    if (this == null) {
        return null
    }
    try {
        // Keys are matched case-insensitively by prefix, and the first constant in declaration
        // order wins. An empty string matches the first constant.
        return enumValues<T>()
            .find { enum ->
                enum.value.startsWith(this, true)
            }
    } catch (exception: IllegalArgumentException) {
        return null
    }
}

/**
 * This extension converts the value of this value into an enum from its key, or default value if invalid option for the enum.
 */
internal inline fun <reified T> String?.toEnumOrDefault(default: T): T
        where T : Enum<T>, T : EnumValue {
    if (this == null) {
        return default
    }
    try {
        return enumValueOf<T>(name = this.uppercase())
    } catch (exception: IllegalArgumentException) {
        return default
    }
}

/**
 * This extension returns a valid string from object.
 * [isNullOrBlank]
 */
internal fun Any?.asValidString(): String? {
    // Non-strings and blank strings both give null. A non-blank string is returned as is, not
    // trimmed.
    if (this != null) {
        if (this is String && this.isNotBlank()) {
            return this
        }
    }
    return null
}
