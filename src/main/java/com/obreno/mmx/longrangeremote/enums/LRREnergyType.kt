package com.obreno.mmx.longrangeremote.enums

/**
 * Energy of an energy block of the vehicle.
 */
enum class LRREnergyType {
    FUEL,
    ELECTRIC,
    UNKNOWN
}
