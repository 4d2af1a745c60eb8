package com.peldeto.mmx.authentication.strongauth.utils.extensions

/**
 * Masks every character, so "1234" becomes "****"; an empty string stays empty.
 */
fun String.hide(): String {
    return if (isEmpty()) ""
    else replaceRange(0, length, "*".repeat(length))
}

/**
 * Same mask, in the form the managers call it: hide(pin).
 */
@JvmName("hideValue")
fun hide(value: String): String = value.hide()
