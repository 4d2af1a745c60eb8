/*
 * Holds shared settings for the TCU component: the preferences file name, network timeout,
 * identifiers, VIN format and certificate pinning values.
 */
package com.peldeto.mmx.tcu.utils

object Constants {

    const val TCU_SHARED_PREFERENCES_NAME = "TCU_SHARED_PREFERENCES_NAME"

    const val DEFAULT_TIMEOUT: Long = 15000

    const val UIN_GENERIC = "UIN_GENERIC"
    const val COMPONENT_NAME = "TCU"
    /**
     * Matches exactly seventeen characters, leaving out the letters I, O and Q.
     */
    const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"

    object CERTIFICATE_SETTINGS {
        const val DOMAIN = "*.carmaker.example"
        val PINS = arrayOf(
            "sha256/LaHJjUIK+VvGPE3/yLzGtNqGgUy/1HFBYXVC6mRf/dE=",
            "sha256/njN4rRG+22dNXAi+yb8e3UMypgzPUPHlv4+foULwl1g=",
            "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY="
        )
    }
}
