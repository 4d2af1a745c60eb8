/*
 * Masks text for display by replacing characters with asterisks. hideSensitive finds the first
 * space-separated word that matches a web URL and parses it with Uri. It then swaps the client_id
 * and client_secret values in that URL for masked copies using plain text replacement.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import android.net.Uri
import android.util.Patterns

internal fun String.containsUrl() = contains("http://", true) or contains("https://", true)

internal fun String.extractUrl() = split(" ").firstOrNull {
    Patterns.WEB_URL.matcher(it).find()
}

/**
 * Callers here always pass 0 and the length, so the result is all asterisks of the same length;
 * null or empty text gives an empty string.
 */
internal fun String?.hideAll(
    startIndex: Int?,
    endIndex: Int?
) = if (isNullOrEmpty() || startIndex == null || endIndex == null) ""
    else replaceRange(startIndex, endIndex, "*".repeat(length))

/**
 * The default keeps three characters at each end: "abcdefghij" becomes "abc****hij".
 */
internal fun String?.hide(elementToHide: Int = 3) = this
    .hide(elementToHide, this?.length?.minus(3))

/**
 * Strings of three characters or fewer, missing or out-of-range indices and empty ranges are
 * masked in full.
 */
internal fun String?.hide(
    startIndex: Int?,
    endIndex: Int?
): String = when {
    isNullOrEmpty() -> hideAll(0, this?.length)
    length <= 3 -> hideAll(0, length)
    startIndex == null -> hideAll(0, length)
    endIndex == null -> hideAll(0, length)
    endIndex >= length -> hideAll(0, length)
    startIndex < endIndex -> replaceRange(startIndex, endIndex, "*".repeat(endIndex - startIndex))
    else -> hideAll(0, length)
}

internal fun String.hideSensitive() = when {
    containsUrl() -> hideQueryParameter()
    else -> this
}

private fun String.hideQueryParameter(): String {
    // Uri.parse throws when no URL could be extracted
    val uri = try {
        // Only the first space-separated word matching a web URL is parsed; text around it is
        // kept as is.
        Uri.parse(this.extractUrl())
    } catch (e: NullPointerException) {
        return this
    }

    return when {
        uri.isHierarchical -> replace(uri.toString(), hideSensitiveParameters(uri))
        else -> this
    }
}

private fun hideSensitiveParameters(uri: Uri): String {
    val sensitiveParameters = arrayOf("client_id", "client_secret")
    var urlCopy = uri.toString()
    sensitiveParameters.forEach { parameter ->
        if (uri.queryParameterNames.contains(parameter)) {
            // Takes the raw encoded value; the replace below masks every occurrence of that text
            // in the URL.
            val token: String? = uri.encodedQuery?.split("&")
                ?.firstOrNull { it.substringBefore("=") == parameter }?.substringAfter("=", "")
            val hidden = token.hide()
            urlCopy = urlCopy.replace(token.orEmpty(), hidden)
        }
    }
    return urlCopy
}
