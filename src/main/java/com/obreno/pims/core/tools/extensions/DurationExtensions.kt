/*
 * Renders a Duration as an ISO 8601-style hours-and-minutes string, dropping seconds and any zero
 * part.
 */
package com.obreno.pims.core.tools.extensions

import java.time.Duration

const val SECONDS_PER_HOUR = 3_600
const val MINUTES_PER_HOUR = 60
const val SECONDS_PER_MINUTE = 60

/**
 * This extension formats a [Duration] into a duration in ISO 8601 "PT00H00M" format.
 */
internal fun Duration.format(): String {
    if (this === Duration.ZERO) {
        return "PT00H"
    }
    val seconds = this.seconds
    val hours = seconds / SECONDS_PER_HOUR
    // Example: 5,400 seconds gives hours 1 and minutes 30, so the result is "PT01H30M"; 3,600
    // seconds gives "PT01H".
    val minutes = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE
    return buildString(24) {
        append("PT")
        if (hours != 0L)
            append("%02d".format(hours)).append('H')
        if (minutes != 0L)
            append("%02d".format(minutes)).append('M')
    }
}
