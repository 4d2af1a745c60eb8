package com.obreno.mmx.carKey.utils.extensions

import android.net.Uri
import android.util.Patterns
import com.obreno.mmx.carKey.enums.CVSStatus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

/**
 * The pattern ends in Z, an RFC 822 offset such as +0100; a literal trailing "Z" fails here and
 * returns null.
 */
internal fun String.toDate(): Date? {
    if (this.isEmpty()) return null
    val sdf = SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())
    return try {
        sdf.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        this.error("toDate()", "$e")
        null
    }
}

internal fun String.toCVSStatus(): CVSStatus {
    return when (this) {
        "DISABLED" -> {
            CVSStatus.DISABLED
        }
        "SUSPENDED" -> {
            CVSStatus.SUSPENDED
        }
        "ACTIVE" -> {
            CVSStatus.ACTIVE
        }
        else -> CVSStatus.UNKNOWN
    }
}

internal fun String.toMaxReactivationDate(): Date? {
    if (this.isEmpty()) return null
    // Here 'Z' is a quoted literal, so the offset is not read and the time is taken in UTC.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        sdf.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        this.error("toDate()", "$e")
        null
    }
}

/**
 * Checks whether the string contains an http or https address (case-insensitive).
 *
 * @return Boolean.
 */
fun String.containsUrl() = this.contains("http://", ignoreCase = true) || this.contains("https://", ignoreCase = true)

/**
 * Returns the first space-separated word that looks like a web URL, or null.
 *
 * @return String.
 */
fun String.extractUrl() = this.split(" ").firstOrNull { url ->
    Patterns.WEB_URL.matcher(url).find()
}

/**
 * Replaces the given range with as many stars as the string is long.
 * Returns an empty string when the string is null or empty or a bound is missing.
 *
 * @return String.
 */
fun String?.hideAll(startIndex: Int?, endIndex: Int?) = this?.takeIf { !it.isNullOrEmpty() }?.let { key ->
    if (startIndex != null && endIndex != null) {
        // The replacement is key.length stars whatever the range, so the result can be longer than
        // the input: "abcd" with range 1..3 gives "a****d".
        val starCount = key.replaceRange(
            startIndex,
            endIndex,
            "*".repeat(key.length),
        )

        starCount
    } else {
        ""
    }
} ?: ""

/**
 * Masks the string from [elementToHide] up to its last three characters.
 *
 * @return String.
 */
fun String?.hide(elementToHide: Int = 3) = hide(
    startIndex = elementToHide,
    endIndex = this?.length?.minus(3),
)

/**
 * Masks the given range with stars; short strings or invalid ranges are masked entirely.
 *
 * @return String.
 */
fun String?.hide(startIndex: Int?, endIndex: Int?) = this?.takeIf { !it.isNullOrEmpty() }?.let { key ->
    if (key.length <= 3) {
        // At three characters or fewer no middle is left to show, so the whole string is starred.
        key.hideAll(
            startIndex = 0,
            endIndex = key.length,
        )
    } else if (startIndex != null && endIndex != null && endIndex < key.length && startIndex < endIndex) {
        val sensitiveData = key.replaceRange(
            startIndex,
            endIndex,
            "*".repeat(endIndex - startIndex),
        )

        sensitiveData
    } else {
        key.hideAll(
            startIndex = 0,
            endIndex = key.length,
        )
    }
} ?: hideAll(startIndex = 0, endIndex = this?.length)

internal fun String.hideSensitive(): String {
    if (this.containsUrl()) {
        return this.hideQueryParameter()
    }
    return this
}

private fun String.hideQueryParameter(): String {
    val parsedUri = try {
        // extractUrl returns null when no word matches, which is caught here so the text comes
        // back unchanged.
        Uri.parse(this.extractUrl())
    } catch (ignoredException: NullPointerException) {
        return this
    }

    // Opaque URIs cannot yield query parameters, so they are returned untouched.
    if (!parsedUri.isHierarchical) {
        return this
    }

    return this.replace(parsedUri.toString(), hideSensitiveParameters(parsedUri))
}

private fun hideSensitiveParameters(parsedUri: Uri): String {
    val notSafeParameters = arrayOf("client_id", "client_secret")
    var resultUrl = parsedUri.toString()
    notSafeParameters.forEach { notSafeParameter ->
        if (!parsedUri.queryParameterNames.contains(notSafeParameter)) {
            return@forEach
        }

        val targetValue = parsedUri.encodedQuery?.split("&")
            ?.firstOrNull { it.substringBefore("=") == notSafeParameter }
            ?.substringAfter("=", "")
        // With the default, a value of "abcdefgh" becomes "abc**fgh".
        val hiddenParameter = targetValue.hide()
        // Every occurrence of the raw value in the URL is replaced, even outside the parameter
        // itself.
        resultUrl = resultUrl.replace(
            oldValue = targetValue.orEmpty(),
            newValue = hiddenParameter,
            ignoreCase = false,
        )
    }
    return resultUrl
}
