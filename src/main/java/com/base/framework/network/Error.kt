/*
 * Gson target pairing an error message with a numeric status.
 */
package com.base.framework.network

data class Error(
        val error: ErrorMessage,
        val status: Int
)
