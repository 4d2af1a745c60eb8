package com.obreno.mmx.mmxceanavigation.enums

/**
 * Privacy mode of the head unit.
 */
enum class MMXCEANavigationPrivacy {
    FULL_PRIVATE,
    GEOLOCATION_PRIVATE,
    NONE
}
