package com.obreno.mmx.hutokenmanager.utils.extensions

import android.net.Uri
import android.util.Base64
import android.util.Patterns
import com.google.gson.Gson

/**
 * Decodes this string as Base64, then parses the UTF-8 text as JSON into T; a blank decoded text
 * yields null.
 */
inline fun <reified T> String.to(): T? {
    val stringDecoded = (Base64.decode(this, Base64.DEFAULT) ?: ByteArray(0))
        .toString(charset = Charsets.UTF_8)
    return if (stringDecoded.isBlank()) {
        null
    } else {
        Gson().fromJson(stringDecoded, T::class.java)
    }
}

fun String.containsUrl(): Boolean = contains("http://", ignoreCase = true) ||
        contains("https://", ignoreCase = true)

/**
 * Returns the first space-separated word that contains a web URL, or null when none does.
 */
fun String.extractUrl(): String? {
    val words = split(" ")
    return words.firstOrNull { Patterns.WEB_URL.matcher(it).find() }
}

/**
 * Method to hide all part of a text
 * Parameters String to be hidden
 * Parameters Start index
 * Parameters End index
 */
fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    if (this.isNullOrEmpty() || startIndex == null || endIndex == null) {
        return ""
    }
    // Replaces the range with one star per character of the whole string, so the result is longer
    // than the input whenever the range is shorter.
    return this.replaceRange(startIndex, endIndex, "*".repeat(length)).toString()
}

/**
 *  Method to hide the string in this range between start and end of the string
 *  Parameters elementToHide
 */
fun String?.hide(elementToHide: Int = 3) = this.hide(elementToHide, this?.length?.minus(3))

/**
 *  Method to hide the string in this range [startIndex, endIndex)
 *  Parameters startIndex
 *  Parameters endIndex
 */
fun String?.hide(startIndex: Int?, endIndex: Int?) = when {
    this.isNullOrEmpty() -> this.hideAll(0, this?.length)
    // Strings of three characters or fewer are always masked completely.
    this.length <= 3 -> this.hideAll(0, this.length)
    startIndex == null || endIndex == null -> this.hideAll(0, this.length)
    endIndex >= this.length -> this.hideAll(0, this.length)
    // Masks exactly endIndex - startIndex characters, so the length is kept; any invalid range
    // masks the whole string instead.
    startIndex < endIndex -> this.replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
    else -> this.hideAll(0, this.length)
}

fun String.hideSensitive(): String {
    return if (this.containsUrl()) {
        this.hideQueryParameter()
    } else {
        this
    }
}

private fun String.hideQueryParameter(): String {
    // Uri.parse throws when no URL could be extracted
    val builtUrl = try {
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    return if (builtUrl.isHierarchical) this.replace(builtUrl.toString(), builtUrl.hideSensitiveParameters()) else this
}

private fun Uri.hideSensitiveParameters(): String {
    val sensitiveString = arrayOf(
        "client_id",
        "client_secret"
    )
    var url = this.toString()
    sensitiveString.forEach {
        if (this.queryParameterNames.contains(it)) {
            val value = this.encodedQuery?.split("&")
                ?.firstOrNull { parameter -> parameter.substringBefore("=") == it }?.substringAfter("=", "")
            val valueHid = value.hide()
            // Replaces every occurrence of the value in the whole URL, not only inside the query
            // parameter.
            url = url.replace(value ?: "", valueHid)
        }
    }
    return url
}
