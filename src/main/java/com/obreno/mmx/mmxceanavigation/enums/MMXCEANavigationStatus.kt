package com.obreno.mmx.mmxceanavigation.enums

/**
 * Result of sending a destination to the head unit.
 */
enum class MMXCEANavigationStatus {
    SENT,
    NOT_AVAILABLE,
    STORED,
    UNKNOWN
}
