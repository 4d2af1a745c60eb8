package com.peldeto.mmx.authentication.strongauth.enums

/**
 * Result codes of the RenvoZo library calls (its ERR_* values): 0 is success.
 */
enum class RenvoZoEnum(val code: Int) {
    OK(0),
    NETWORK_UNREACHEABLE(1),
    ACTIVATION_CODE_INVALID(2),
    INVALID_VALUE(3),
    INVALID_ACCESS(4),
    VERSION_INVALID(5),
    BLOCKED(7),
    INVALID_STATE(8),
    NO_DEVICE(9),
    USER_NOT_ACTIVATE(10),
    NO_SERVICE(11),
    PIN_REUSED(12),
    SYNC_FAILED(13),
    FORBIDDEN(14),
    PIN_REFUSED(15),
    TIMEOUT(16),
    MAX_NB_TOOLS(25),
    UNKNOWN_ERROR(999)
}
