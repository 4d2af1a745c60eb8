/*
 * Base64 helpers: one builds a Basic authorization header and one decodes a token's payload
 * segment.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

internal fun String.toAuthHeader(): String {
    // For example, "user:pass" becomes "Basic dXNlcjpwYXNz"; NO_WRAP keeps the header on one line.
    return "Basic " + Base64.encodeToString(this.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
}

internal fun String.decode() : String? {
    return try {
        // A token with no dot makes parts[1] throw, and malformed Base64 throws as well; both
        // cases end in null.
        val parts = this.split(".")
        // second dot-separated segment holds the payload
        val result = parts[1]
        val data = Base64.decode(result, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        String(data, Charset.defaultCharset())
    } catch (exception: Exception) {
        // The receiver here is the token String, so the log entry is tagged with String's class.
        error("decoded", exception)
        null
    }
}
