/*
 * Logging extensions callable on any non-null receiver. Each one forwards to the shared Logger
 * with the receiver's class and the fixed "LongRangeRemote" tag. When getLogger yields null
 * because Logger.get threw, the call silently does nothing. The LRRError overloads log the error's
 * toString output.
 */
package com.obreno.mmx.longrangeremote.utils

import com.obreno.mmx.longrangeremote.util.LRRError
import com.peldeto.mmx.utility.logger.util.Logger

fun <T : Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(this.javaClass, "LongRangeRemote", methodName, message)
}

fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this.javaClass, "LongRangeRemote", methodName, message)
}

fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this.javaClass, "LongRangeRemote", methodName, message)
}

fun <T : Any> T.error(methodName: String, error: LRRError) {
    getLogger()?.e(this.javaClass, "LongRangeRemote", methodName, error.toString())
}

/**
 * This is the only overload that hands the exception to the logger as its own argument rather than
 * as part of the message text.
 */
fun <T : Any> T.error(methodName: String, message: String, error: Exception) {
    getLogger()?.e(this.javaClass, "LongRangeRemote", methodName, message, error)
}

fun <T : Any> T.warning(methodName: String, error: LRRError) {
    getLogger()?.w(this.javaClass, "LongRangeRemote", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(this.javaClass, "LongRangeRemote", methodName, error)
}

fun <T : Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(this.javaClass, "LongRangeRemote", methodName, message)
}

// Returns null when the logger is not available.
private fun getLogger() = try {
    // This is evaluated on every log call rather than cached, so each call retries Logger.get
    // instead of reusing an earlier failure.
    Logger.get()
} catch (exception: Exception) {
    null
}
