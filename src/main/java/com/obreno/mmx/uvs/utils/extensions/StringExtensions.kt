package com.obreno.mmx.uvs.utils.extensions

import android.net.Uri
import android.util.Patterns

const val SENSITIVE_PARAMETER_VISIBLE_LENGTH = 3
const val ASTERISK_CHAR = "*"
/**
 * Any run of this many characters is masked, whatever the length of the visible ends.
 */
const val URL_PREFIX_HTTP = "http://"
const val URL_PREFIX_HTTPS = "https://"
const val SPACE_CHAR = " "

/**
 * Check if string contains an url.
 *
 * @return true if string contains an url, otherwise return false.
 */
fun String.containsUrl(): Boolean {
    return when {
        contains(URL_PREFIX_HTTP, true) -> true
        contains(URL_PREFIX_HTTPS, true) -> true
        else -> false
    }
}

/**
 * Extract the url contains on String if exist.
 *
 * @return the url if it found in string, otherwise return null.
 */
fun String.extractUrl(): String? {
    // Only space-separated tokens are tested, so a URL joined to other text without a space comes
    // back together with that text.
    split(SPACE_CHAR).forEach { substring ->
        if (Patterns.WEB_URL.matcher(substring).find()) return substring
    }
    return null
}

/**
 * Replaces the characters from the given start position to the given end position by as many
 * asterisks as the whole string is long. The rest of the string is appended as-is.
 * Returns an empty string if the string is null or empty, or if an index is null.
 *
 * @param startIndex The starting position (inclusive) of the hide region.
 * @param endIndex The ending position (exclusive) of the hide region.
 *
 * @return The new string of hidden characters.

 * @throws IndexOutOfBoundsException If either [startIndex] or [endIndex] are out of bounds,
 * or if [startIndex] is greater than [endIndex].
 */
fun String?.hideAll(startIndex: Int?, endIndex: Int?): String {
    // An empty receiver returns before any index is checked, so out-of-range indices never throw
    // here.
    if (isNullOrEmpty()) return ""
    return this?.let {
        startIndex?.let { start ->
            endIndex?.let { end ->
                return replaceRange(
                        startIndex = start,
                        endIndex = end,
                        replacement = ASTERISK_CHAR.repeat(length)
                )
            }
        }
    }.orEmpty()
}

/**
 * Hides all characters except the [elementToHide] first ones and the 3 last ones.
 * The rest of the string is appended as-is.
 *
 * @param elementToHide The number of leading characters that stay visible, 3 by default.
 *
 * @return The new string of hidden characters.
 *
 * @throws IndexOutOfBoundsException If [elementToHide] is negative.
 */
fun String?.hide(elementToHide: Int = SENSITIVE_PARAMETER_VISIBLE_LENGTH): String {
    // The three trailing characters stay visible: "abcdefgh" with the default gives "abc**fgh"; a
    // null receiver passes a null end and ends up as an empty string.
    return hide(elementToHide, this?.let { it.length - SENSITIVE_PARAMETER_VISIBLE_LENGTH })
}

/**
 * Hides characters beginning from the given start position to the given end position.
 * The rest of the string is appended as-is.
 * The whole string is hidden if it is too short or if the positions are missing or invalid.
 *
 * @param startIndex The starting position (inclusive) of the hide region.
 * @param endIndex The index where hiding must stop.
 *
 * @return The new string of hidden characters.
 *
 * @throws IndexOutOfBoundsException If [startIndex] is negative.
 */
fun String?.hide(startIndex: Int?, endIndex: Int?): String {
    return when {
        isNullOrEmpty() -> return hideAll(0, this?.length)
        // Strings of three characters or fewer would show everything through the visible ends, so
        // they are masked in full.
        length <= SENSITIVE_PARAMETER_VISIBLE_LENGTH -> return hideAll(0, length)
        startIndex == null -> return hideAll(0, length)
        endIndex == null -> return hideAll(0, length)
        // An end at or past the length falls back to full masking instead of throwing.
        endIndex >= length -> return hideAll(0, length)
        startIndex < endIndex -> {
            // Here the mask matches the replaced range, so the length is kept, unlike the
            // full-mask fallbacks.
            replaceRange(startIndex, endIndex, ASTERISK_CHAR.repeat(endIndex - startIndex))
        }
        else -> hideAll(0, length)
    }
}

/**
 * A simple way for hide sensitive/private parameter on a string and avoid unintentional publication
 * on logs files.
 *
 * Use that as bellow :
 * ```
 * Log.d(TAG, "onPush: ${theStringToHide.hideSensitive()}")
 * ```
 */
fun String.hideSensitive(): String {
    return when {
        containsUrl() -> hideQueryParameter()
        else -> this
    }
}

/**
 * Hides sensitive query parameter on the url string.
 */
private fun String.hideQueryParameter(): String {
    var safeUrl = this

    val uri = try {
        // extractUrl can return null, so a NullPointerException from parsing it leaves the text
        // unchanged.
        Uri.parse(extractUrl())
    } catch (exception: NullPointerException) {
        return safeUrl
    }

    // Opaque URIs have no query parameters to read, so they keep the original text.
    if (uri.isHierarchical) { safeUrl = replace(uri.toString(), uri.hideSensitiveParameters()) }
    return safeUrl
}

/**
 * Replaces all found sensitive query parameter by same parameter with hidden value.
 */
private fun Uri.hideSensitiveParameters(): String {
    var safeUrl = toString()
    val mustHides = arrayOf("client_id", "client_secret")

    mustHides.forEach { key ->
        if (queryParameterNames.contains(key)) {
            val sensitiveParameter = encodedQuery?.split("&")
                    ?.firstOrNull { it.startsWith("$key=") }
                    ?.substringAfter("=")
            // Every occurrence of the value anywhere in the URL is replaced, not just the one in
            // the parameter.
            safeUrl = safeUrl.replace(
                    oldValue = sensitiveParameter.orEmpty(),
                    newValue = sensitiveParameter.hide()
            )
        }
    }

    return safeUrl
}
