package com.obreno.pims.core.tools.extensions

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * This extension formats a date into a string in a standard way, converted in UTC with milliseconds, universally applicable.
 * If the [Date] is null, returns an empty string.
 */
internal fun Date?.format(): String {
    if (this == null) {
        return ""
    }
    // Truncating keeps at most three fraction digits: 12:00:00.123456Z gives "...T12:00:00.123Z".
    // ISO_INSTANT drops a zero fraction entirely.
    return toInstant()
        .atZone(ZoneId.of("UTC"))
        .truncatedTo(ChronoUnit.MILLIS)
        .let { zonedDateTime -> DateTimeFormatter.ISO_INSTANT.format(zonedDateTime) }
}

/**
 * This extension formats a date into a string in a standard way, converted in UTC with milliseconds, universally applicable.
 * If the [ZonedDateTime] is null, returns an empty string.
 */
internal fun ZonedDateTime?.format(): String {
    if (this == null) {
        return ""
    }
    return withZoneSameInstant(ZoneId.of("UTC"))
        .truncatedTo(ChronoUnit.MILLIS)
        .let { zonedDateTime -> DateTimeFormatter.ISO_INSTANT.format(zonedDateTime) }
}

/**
 * This extension formats a [ZonedDateTime] into a duration in ISO 8601 "PT00H00M" format.
 * If the [ZonedDateTime] is null, returns an empty string.
 */
internal fun ZonedDateTime?.duration(): String {
    if (this == null) {
        return ""
    }
    // Only hour and minute of day are used; date, seconds and zone are ignored. 14:05 gives
    // "PT14H05M".
    return Duration.ofHours(hour.toLong())
        .plusMinutes(minute.toLong())
        .format()
}

/**
 * This extension parses a date in UTC with milliseconds from a string into a [ZonedDateTime].
 * If the String format is invalid, or blank or null, returns null.
 */
internal fun String?.asZonedDateTime(): ZonedDateTime? {
    if (this.isNullOrBlank()) {
        return null
    }
    try {
        // The parsed instant is always returned in UTC. Only DateTimeParseException maps to null.
        return DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .appendInstant()
            .parseLenient()
            .toFormatter()
            .parse(this)
            .query(Instant::from)
            .let { instant -> instant.atZone(ZoneId.of("UTC")) }
    } catch (exception: DateTimeParseException) {
        return null
    }
}
