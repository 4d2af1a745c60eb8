/*
 * Collects human-readable error message strings as compile-time constants, several sharing a name
 * with a code in ErrorCode, such as NO_INTERNET and DOOR_ERROR.
 */
package com.obreno.mmx.longrangeremote.util

object ErrorMessage {
    const val ENUM_DEFAULT_VALUE = "UNKNOWN"
    const val SERVER_ERROR = "Server error"
    const val TIME_OUT_ERROR = "Timeout"
    const val UNKNOWN_SERVER_ERROR = "Unknown error"
    const val NO_INTERNET = "Network problem: No internet"
    const val NEED_STRONG_AUTH = "Need StrongAuth"
    const val NEED_CVS_TOKEN = "Need APIC Token"
    const val MSG_ERROR_GET_OR_REFRESH_PENDING = "ERROR : A get or a refresh is already pending"

    const val COMMAND_ONGOING = "Command can't be execute, another command are ongoing"
    const val DOOR_ERROR = "Doors state need to be update"
    /**
     * No constant in ErrorCode shares this name.
     */
    const val ERROR_POLLING_TIMEOUT = "Polling Timeout"
}
