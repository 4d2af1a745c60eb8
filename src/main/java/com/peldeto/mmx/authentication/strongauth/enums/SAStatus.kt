package com.peldeto.mmx.authentication.strongauth.enums

/**
 * Enrollment of the account once an activation has started: with a PIN already, or not yet.
 */
enum class SAStatus {
    ALREADY_ENROLLED,
    NOT_ENROLLED
}
