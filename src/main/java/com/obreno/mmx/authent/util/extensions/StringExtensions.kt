/*
 * Masks client_id and client_secret query values inside text that holds an http or https URL.
 * hideSensitive checks for a scheme, takes the first URL-like word and parses it with Uri. It then
 * masks each matching value through hide() and puts the masked URL back into the text.
 */
package com.obreno.mmx.authent.util.extensions

import android.net.Uri
import android.util.Patterns

fun String.containsUrl(): Boolean = when {
    contains("http://", true) -> true
    contains("https://", true) -> true
    else -> false
}

/**
 * Splits on single spaces and returns the whole first word in which WEB_URL finds a match, or
 * null.
 */
fun String.extractUrl(): String? = split(" ").firstOrNull { Patterns.WEB_URL.matcher(it).find() }

fun String?.hideAll() = hide(0, this?.length)
fun String?.hide(startIndex: Int?, endIndex: Int?) = when {
    this.isNullOrEmpty() -> hideAll(0, this?.length)
    this.length <= 3 -> hideAll(0, this.length)
    startIndex == null -> hideAll(0, this.length)
    endIndex == null -> hideAll(0, this.length)
    endIndex >= this.length -> hideAll(0, this.length)
    // For example, hide() on "abcdefgh" gives the range 3..5, so "abc**fgh"; a 6-character value
    // gives 3..3 and falls to the else branch, masking all six.
    startIndex < endIndex -> this.replaceRange(startIndex, endIndex, "*".repeat((endIndex - startIndex))).toString()
    else -> hideAll(0, this.length)
}

// Masks from elementToHide up to the last three characters, which stay visible.
fun String?.hide(elementToHide: Int = 3) =
    hide(elementToHide, this?.length?.minus(3))

/**
 * Returns an empty string for null or empty input or a null bound; otherwise it fills the range
 * with as many stars as the string is long.
 */
fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    if (this.isNullOrEmpty() || startIndex == null || endIndex == null) {
        return ""
    }
    return this.replaceRange(startIndex, endIndex, "*".repeat(this.length)).toString()
}

fun String.hideSensitive(): String {
    var hidedString = this
    if (this.containsUrl()) {
        hidedString = hideQueryParameter()
    }
    return hidedString
}

private fun String.hideQueryParameter(): String {
    val uri: Uri
    try {
        // A null from extractUrl makes Uri.parse throw, and the text is then returned unchanged.
        uri = Uri.parse(this.extractUrl())
    } catch (ex: NullPointerException) {
        return this
    }
    if (!uri.isHierarchical)
        return this

    return this.replace(uri.toString(), uri.hideSensitiveParameters())
}

private fun Uri.hideSensitiveParameters(): String {
    val listOfParamToHide = listOf("client_id", "client_secret")

    val urlAsString = this.toString()
    var hidedString = urlAsString

    listOfParamToHide.forEach { sensitiveParam ->
        if (this.queryParameterNames.contains(sensitiveParam)) {
            // Takes the raw encoded value after the first '=' of the matching pair.
            val theStringToHide = this.encodedQuery?.split("&")
                ?.firstOrNull { it.substringBefore("=") == sensitiveParam }
                ?.substringAfter("=", "")
            val theHidedString = theStringToHide.hide()
            hidedString = hidedString.replace(theStringToHide ?: "", theHidedString)
        }
    }

    // The masked URL is returned alone; the caller puts it back in place of the URL in the original string.
    return hidedString
}
