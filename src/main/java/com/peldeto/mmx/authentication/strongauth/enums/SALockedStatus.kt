package com.peldeto.mmx.authentication.strongauth.enums

/**
 * Lock status of the strong authentication account, as checkAccountLocked reads it.
 */
enum class SALockedStatus {
    NOT_BLOCKED,
    PIN_BLOCKED,
    ACCOUNT_BLOCKED,
    NETWORK_UNREACHEABLE,
    VERSION_INVALID,
    NO_DEVICE,
    UNKNOWN_ERROR
}
