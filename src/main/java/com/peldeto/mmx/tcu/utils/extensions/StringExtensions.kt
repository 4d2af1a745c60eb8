package com.peldeto.mmx.tcu.utils.extensions

import android.net.Uri
import android.util.Patterns

fun String.containsUrl(): Boolean {
    return this.contains("http://", ignoreCase = true) || this.contains(
        "https://",
        ignoreCase = true
    )
}

fun String.extractUrl(): String? {
    // Splits on single spaces only and returns the first word the web-URL pattern finds, or null
    // when no word matches.
    val words = this.split(" ")
    for (word in words) {
        if (Patterns.WEB_URL.matcher(word).find()) {
            return word
        }
    }
    return null
}

// this extension will replace all the elements of your string in the range (startIndex -> endIndex) with astrix (*) sign
fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    return if (this.isNullOrEmpty()) ""
    else if (startIndex == null || endIndex == null) ""
    else replaceRange(startIndex, endIndex, "*".repeat(this.length)).toString()
}

// this extension will replace the elements of the string with astrix (*) sign, starting at elementToHide
// and keeping the last 3 elements visible; elementToHide defaults to 3
fun String?.hide(elementToHide: Int = 3): String {
    // For "abcdefgh", masking runs from 3 to 5, giving "abc**fgh". A null receiver gives a null
    // end, which falls through to "".
    val endIndex = this?.run { this.length - 3 }
    return hide(elementToHide, endIndex)
}

// this extension will replace all the element of the string in the range (startIndex -> endIndex) with astrix (*) sign
fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    return when {
        // Null or empty input always yields "".
        this.isNullOrEmpty() -> this.hideAll(0, this?.length)
        this.length <= 3 -> this.hideAll(0, this.length) // strings of 3 elements or fewer are hidden entirely
        startIndex == null -> this.hideAll(0, this.length)
        endIndex == null -> this.hideAll(0, this.length)
        endIndex >= this.length -> this.hideAll(0, this.length)
        // The mask length equals the range length, so the result keeps the input's length.
        startIndex < endIndex -> this.replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
        else -> this.hideAll(0, this.length)
    }
}

fun String.hideQueryParameter(): String {
    // Uri.parse throws NullPointerException on null, so when no URL is found the text is returned
    // unchanged.
    val uri = try {
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    return when {
        // Query parameter names are only readable on hierarchical URIs. Opaque ones would throw.
        uri.isHierarchical -> replace(uri.toString(), uri.hideSensitiveParameters())
        else -> this
    }
}

private fun Uri.hideSensitiveParameters(): String {
    val sensitiveParameters = arrayOf("client_id","client_secret")
    var urlWithHidden = this.toString()
    for (parameter in sensitiveParameters) {
        if (queryParameterNames.contains(parameter)) {
            val value = encodedQuery?.split("&")
                ?.firstOrNull { it.substringBefore("=") == parameter }?.substringAfter("=", "")
            val hiddenValue = value.hide()
            // Every occurrence of the value's text in the URL is replaced, not just the parameter.
            urlWithHidden = urlWithHidden.replace(value.orEmpty(), hiddenValue)
        }
    }
    return urlWithHidden
}
