package com.obreno.cd2.colon

import android.util.Patterns

/**
 * Checks if a String is a valid URL
 * @return True if valid, false otherwise
 */
fun String.isValidUrl(): Boolean {
    // matches() requires the whole string to be a URL, not just contain one.
    return Patterns.WEB_URL.matcher(this).matches()
}
