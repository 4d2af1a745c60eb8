package com.obreno.mmx.mmxceanavigation.enums

/**
 * Backend environment of the head unit link.
 */
enum class MMXCEANavigationEnvironment {
    PREPROD,
    PROD
}
