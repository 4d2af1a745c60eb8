/*
 * Masks sensitive text with asterisks. The index-based hide keeps a prefix and a suffix visible
 * and falls back to hideAll for full masking. hideSensitive masks the client_id and client_secret
 * query values of the first URL found in a message.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import android.net.Uri
import android.util.Patterns

internal fun String.containsUrl(): Boolean = this.contains("http://", ignoreCase = true)
        || this.contains("https://", ignoreCase = true)

internal fun String.extractUrl(): String? {
    return split(" ").firstOrNull { word ->
        Patterns.WEB_URL.matcher(word)
            .find()
    }
}

/**
 * Returns an empty string for null or empty text or a missing index. Callers here always pass the
 * whole range, so the result is all asterisks.
 */
internal fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    return when {
        isNullOrEmpty() || startIndex == null || endIndex == null -> ""
        else -> replaceRange(startIndex, endIndex, "*".repeat(length))
    }
}

internal fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    return when {
        isNullOrEmpty() -> this.hideAll(0, this?.length)
        this.length <= 3 -> this.hideAll(0, this.length)
        startIndex == null || endIndex == null -> this.hideAll(0, this.length)
        endIndex >= this.length -> this.hideAll(0, this.length)
        // For example, "abcdefghij" with 3 and 7 gives "abc****hij". Text of three characters or
        // fewer, a missing index, or an end at or past the length masks everything.
        startIndex < endIndex -> replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex))
        else -> this.hideAll(0, this.length)
    }
}

/**
 * The end index is the length minus elementToHide, so that many characters stay visible at each
 * end. With six characters or fewer, the range is empty or reversed and every character is masked.
 */
internal fun String?.hide(elementToHide: Int = 3): String {
    return hide(elementToHide, this?.length?.let { length -> length - elementToHide })
}


internal fun String.hideSensitive(): String {
    return if (this.containsUrl()) this.hideQueryParameter() else this
}

private fun String.hideQueryParameter(): String {
    // When no word looks like a URL, extractUrl returns null and Uri.parse throws
    // NullPointerException, so the text is returned unchanged.
    val uri = try {
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }
    // Query parameters can only be read from hierarchical URIs, so any other URI leaves the text
    // as it is.
    return if (uri.isHierarchical) this.replace(uri.toString(), uri.hideSensitiveParameters()) else this
}

private fun Uri.hideSensitiveParameters(): String {

    val queryParameterToHide = arrayOf("client_id", "client_secret")
    // We start with the String URI
    var anonymousUri = this.toString()

        queryParameterToHide.forEach { parameter ->
            // If we find in queryParameterNames list a parameter that we want to hide,
            // we replace the writing of the parameter found in 'anonymousUri' by a hidden writing
            if (this.queryParameterNames.contains(parameter)) {
                // The raw value is taken from the encoded query, and every occurrence of it in the
                // URI string is replaced by its masked form.
                val parameterValue = encodedQuery?.split("&")
                    ?.firstOrNull { it.substringBefore("=") == parameter }?.substringAfter("=", "")
                anonymousUri = anonymousUri.replace(newValue = parameterValue.hide(),
                    oldValue = parameterValue ?: "", ignoreCase = false)
            }
        }
    return anonymousUri
}
