/*
 * Holds fixed message texts for HUTError cases; parameterised or one-off messages are written
 * inline instead.
 */
package com.obreno.mmx.hutokenmanager.manager.models

object HUTErrorMessage {
    const val NEED_BASIC_TOKEN = "Need Basic Authentication"
    const val NEED_STRONG_AUTH = "Need Strong Authentication"
    const val SERVER_ERROR = "Server error"
    const val TIMEOUT = "Timeout"
    const val NO_INTERNET = "Network problem: No internet"
}
