/*
 * Holds the numeric codes that HUTError cases carry, grouped by where the failure arises. Each
 * value is used by exactly one HUTError case.
 */
package com.obreno.mmx.hutokenmanager.manager.models

object HUTErrorCode {

    // UNKNOWN 2000
    const val UNKNOWN_ERROR =  2000

    // Server side
    const val NEED_BASIC_TOKEN = 2301
    const val NEED_STRONG_AUTH = 2302
    const val SERVER_ERROR = 2204

    // Network errors
    const val TIMEOUT_ERROR = 2201
    const val NO_INTERNET = 2202
    const val CERTIFICATE_PINNING_FAILED = 2208

    // Manager
    const val MISSING_PARAM = 2101
    const val INVALID_PARAM = 2102

    // Authent manager
    const val COMPONENT_ERROR = 2207
    const val NOT_CONFIGURED = 2344
}
