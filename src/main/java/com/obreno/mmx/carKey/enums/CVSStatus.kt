package com.obreno.mmx.carKey.enums

/**
 * Car key status.
 */
enum class CVSStatus {
    /**
     * Status is unknown
     */
    UNKNOWN,
    /**
     * Status is activated
     */
    ACTIVE,
    /**
     * Status is suspended
     */
    SUSPENDED,
    /**
     * Status is disabled
     */
    DISABLED
}
