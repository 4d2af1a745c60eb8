package com.obreno.mmx.longrangeremote.enums

/**
 * Recurrence of a preconditioning program.
 */
enum class LRRRecurrence {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN
}
