package com.obreno.mmx.authent.enums

/**
 * Whether this device is enrolled in strong authentication.
 */
enum class AMEnrolledStatus {
    NOT_ENROLLED,
    ALREADY_ENROLLED
}
