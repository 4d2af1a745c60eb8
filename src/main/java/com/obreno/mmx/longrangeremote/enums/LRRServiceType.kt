package com.obreno.mmx.longrangeremote.enums

/**
 * Kind of electric service of the vehicle.
 */
enum class LRRServiceType {
    ELECTRIC,
    HYBRID,
    UNKNOWN
}
