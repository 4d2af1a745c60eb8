/*
 * Holds the numeric error codes as compile-time constants, grouped by leading digits: 21xx for
 * parameters, 22xx for connection, response and component failures, 23xx for auth and command
 * states.
 */
package com.obreno.mmx.longrangeremote.util

object ErrorCode {
    const val INVALID_PARAM = 2102
    const val MISSING_PARAM = 2101
    const val NEED_CVS_TOKEN = 2301
    const val NEED_STRONG_AUTH = 2302
    const val NO_INTERNET = 2202
    const val UNKNOWN_ERROR = 2000
    const val INVALID_RESPONSE = 2203
    const val SERVER_ERROR = 2204
    const val CERTIFICATE_PINNING_FAILED = 2208
    const val TIMEOUT_ERROR = 2201
    const val COMPONENT_ERROR = 2207
    const val ERROR_DEFERRED_CHARGING = 2337
    const val NOT_CONFIGURED = 2344
    const val COMMAND_ONGOING = 2353
    const val ERROR_GET_OR_REFRESH_PENDING = 2351
    const val DOOR_ERROR = 2357
}
