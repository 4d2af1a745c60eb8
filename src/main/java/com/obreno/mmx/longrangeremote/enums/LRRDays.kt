package com.obreno.mmx.longrangeremote.enums

/**
 * Days of a weekly preconditioning program.
 */
enum class LRRDays {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY,
    UNKNOWN
}
