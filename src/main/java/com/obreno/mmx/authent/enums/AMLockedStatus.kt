package com.obreno.mmx.authent.enums

/**
 * Lock state of the strong authentication account, one per SALockedStatus.
 */
enum class AMLockedStatus {
    PIN_BLOCKED,
    ACCOUNT_BLOCKED,
    NOT_BLOCKED,
    NETWORK_UNREACHEABLE,
    VERSION_INVALID,
    NO_DEVICE,
    UNKNOWN_ERROR
}
