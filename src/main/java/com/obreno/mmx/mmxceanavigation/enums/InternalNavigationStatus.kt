package com.obreno.mmx.mmxceanavigation.enums

/**
 * Status of a destination sent to the head unit.
 */
enum class InternalNavigationStatus {
    SENT,
    NOT_AVAILABLE,
    STORE,
    UNKNOWN
}
