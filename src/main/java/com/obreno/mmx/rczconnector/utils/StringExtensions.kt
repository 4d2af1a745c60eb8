/*
 * Masks the client_id and client_secret query values of a URL found in free text, and stars out
 * character ranges of strings. hideSensitive checks containsUrl, extractUrl picks the token,
 * hideQueryParameter parses it and hideSensitiveParameters masks each value with hide.
 */
package com.obreno.mmx.rczconnector.utils

import android.net.Uri
import android.util.Patterns

internal fun String.containsUrl() =
    this.contains("http://", true) or this.contains("https://", true)

internal fun String.extractUrl(): String? {
    // The text is split on single spaces, and the whole first token in which WEB_URL matches
    // anywhere is returned, not just the matched part.
    this.split(" ").map { item ->
        val matcher = Patterns.WEB_URL.matcher(item)
        if (matcher.find()) {
            return item
        }
    }
    return null
}

internal fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    if (this.isNullOrEmpty()) return ""
    if (!(startIndex != null)) return ""
    if (!(endIndex != null)) return ""
    return this.replaceRange(startIndex, endIndex, "*".repeat(this.length)).toString()
}

// Masks from elementToHide up to the last three characters.
internal fun String?.hide(elementToHide: Int = 3): String {
    return this.hide(elementToHide, this?.let { it.length - 3 })
}

internal fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    if (this.isNullOrEmpty()) return hideAll(0, this?.length)
    if (this.length <= 3) return hideAll(0, this.length)
    if (!(startIndex != null)) return hideAll(0, this.length)
    if (!(endIndex != null)) return hideAll(0, this.length)
    if (endIndex >= this.length) return hideAll(0, this.length)
    // For example, "abcdefgh" with hide() gives the range 3..5 and "abc**fgh", while "abcdef"
    // gives 3..3, fails this test and is fully starred.
    if (startIndex < endIndex) {
        return this.replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex)).toString()
    }
    return hideAll(0, this.length)
}

internal fun String.hideSensitive(): String {
    return if (this.containsUrl()) {
        this.hideQueryParameter()
    } else {
        this
    }
}

private fun String.hideQueryParameter(): String {
    val uri: Uri = try {
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        // A null from extractUrl, meaning no URL token was found, ends here and returns the text
        // unchanged.
        return this
    }

    // The query of opaque URIs is not parsed, so those URIs are left as they are.
    return if (uri.isHierarchical) {
        this.replace(uri.toString(), hideSensitiveParameters(uri))
    } else {
        this
    }
}

private fun hideSensitiveParameters(uri: Uri): String {
    val sensitiveList: Array<String> =
        arrayOf("client_id", "client_secret")
    var hideUri = uri.toString()
    for (parameter in sensitiveList) {
        if (uri.queryParameterNames.contains(parameter)) {
            // The raw encoded value is used because it matches the URI text. Every occurrence of
            // it in the string is replaced.
            val parameterValue = uri.encodedQuery?.split("&")
                ?.firstOrNull { it.substringBefore("=") == parameter }?.substringAfter("=", "")
            val hiddenValue = parameterValue.hide()
            hideUri = hideUri.replace(parameterValue.orEmpty(), hiddenValue)
        }
    }
    return hideUri
}
