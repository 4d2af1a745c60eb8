/*
 * Human-readable messages that TCUError pairs with the matching ErrorCode values.
 */
package com.peldeto.mmx.tcu.utils

object ErrorMessage {

    const val TIMEOUT_ERROR = "Timeout"
    const val NO_INTERNET = "Network problem : No internet"
    const val SERVER_ERROR = "Server error"
    const val CERTIFICATE_PINNING_ERROR = "Certificat Pinning failed"

}
