package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Recurrence of a program.
 */
enum class BDRecurrence {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN
}
