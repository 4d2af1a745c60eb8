/*
 * Masks sensitive parts of strings for logging. hideSensitive runs only when the text has an http
 * or https scheme. It then takes the first space-separated word that the platform URL pattern
 * accepts. Values of the client_id and client_secret query parameters are starred out in that URL,
 * and the rest of the text is left as it was. The hide helpers keep a three-character prefix and
 * suffix and star out the middle. Short or out-of-range input is starred out completely.
 */
@file:JvmName("StringExtensionsKt")

package com.obreno.mmx.bigdataconnector.utils.extensions

import android.net.Uri
import android.util.Patterns

public fun String.containsUrl(): Boolean {
    return with(this) {
        contains("http://", true) || contains("https://", true)
    }
}

public fun String.extractUrl(): String? {
    for (word in this.split(" ")) {
        if (Patterns.WEB_URL.matcher(word).find()) return word
    }
    return null
}

/**
 * Null or empty input, or a missing bound, gives "". Otherwise replacing the range with as many
 * stars as the string is long turns hideAll(0, length) into an all-star string of the same length.
 */
public fun String?.hideAll(startIndex: Int?, endIndex: Int?): String =
    if (this.isNullOrEmpty() || startIndex == null || endIndex == null) ""
    else this.replaceRange(startIndex, endIndex, "*".repeat(this.length)).toString()

/**
 * For "abcdefgh" the range is 3 to 5, which gives "abc**fgh". At length 6 or less, start is not
 * below end, so the whole string is starred.
 */
public fun String?.hide(elementToHide: Int = 3): String = hide(elementToHide, this?.length?.minus(3))

public fun String?.hide(startIndex: Int?, endIndex: Int?): String = when {
    this.isNullOrEmpty() -> hideAll(0, this?.length)
    this.length <= 3 -> hideAll(0, this.length)
    startIndex == null || endIndex == null -> hideAll(0, this.length)
    // This also covers the case where the caller passes the full length as the end index.
    endIndex >= this.length -> hideAll(0, this.length)
    startIndex < endIndex -> "*".repeat(endIndex - startIndex).let { this.replaceRange(startIndex, endIndex, it).toString() }
    else -> hideAll(0, this.length)
}

public fun String.hideSensitive(): String {
    return if (this.containsUrl())
        this@hideSensitive.hideQueryParameter()
    else this@hideSensitive
}

private fun String.hideQueryParameter(): String {

    // If parsing throws a NullPointerException, as when no word looked like a URL, the text comes
    // back unmasked.
    val uri = try {
        Uri.parse(this@hideQueryParameter.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    val uriString: String = this

    if (!uri.isHierarchical) return uriString

    // Only the URL substring is swapped, so the words around it are kept.
    return uriString.replace(uri.toString(), uri.hideSensitiveParameters())
}

// Masks the values of sensitive query parameters in the string form of the URI.
private fun Uri.hideSensitiveParameters(): String {

    val sensitiveParametersToHide = arrayOf("client_id", "client_secret")
    var hiddenUriString = this.toString()

    for (sensitiveKey in sensitiveParametersToHide) {
        if (!queryParameterNames.contains(sensitiveKey)) continue
        val queryValue = encodedQuery?.split("&")
            ?.firstOrNull { it.substringBefore("=") == sensitiveKey }
            ?.substringAfter("=", "")
        val hiddenQueryValue = queryValue.hide()
        // Every copy of the raw value in the URI string is replaced, not just the one after its
        // key.
        hiddenUriString = hiddenUriString.replace(queryValue.orEmpty(), hiddenQueryValue)
    }

    return hiddenUriString
}
