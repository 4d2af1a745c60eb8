package com.obreno.mmx.bigdataconnector.api.enums

/**
 * Days of a weekly program.
 */
enum class BDDays {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY,
    UNKNOWN
}
