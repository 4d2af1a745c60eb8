/*
 * Holds fixed error message strings as compile-time constants, several pairing by name with codes
 * in ErrorCode.
 */
package com.obreno.mmx.bigdataconnector.models

object ErrorMessage {
    const val NEED_CVS_TOKEN = "Need APIC Token"
    const val NEED_STRONG_AUTH = "Need StrongAuth"
    const val TIME_OUT_ERROR = "Timeout"
    const val NO_INTERNET = "Network problem : No internet"
    const val SERVER_ERROR = "Server error"
    const val ENUM_DEFAULT_VALUE = "UNKNOWN"
    const val TIME_OUT = "Time out"
    /**
     * This and the parsing message end in "=" with no trailing space, so any text joined after
     * them follows the sign directly.
     */
    const val BD_HTTP_ERROR_MSG = "HTTP error ="
    const val BD_PARSING_ERROR_MSG = "Parsing error ="
    const val UNKNOWN_SERVER_ERROR = "Unknown error"
    /**
     * Aliases TIME_OUT_ERROR ("Timeout"), which differs from TIME_OUT ("Time out").
     */
    const val ERROR_POLLING_TIMEOUT = TIME_OUT_ERROR
    const val AUTHENT_ERROR = "AuthentManager error"
    const val CERTIFICATE_PINNING_ERROR = "Certificat Pinning failed"
    const val MSG_ERROR_GET_OR_REFRESH_PENDING = "ERROR : A get or a refresh is already pending"

}
