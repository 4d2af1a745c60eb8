/*
 * Mutable holder of an optional error code and message.
 */
package com.base.utils

data class LRRErrorModel(var code: Int?, var message: String? = "")
