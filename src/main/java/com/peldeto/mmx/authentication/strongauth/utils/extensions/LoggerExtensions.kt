package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Print a verbose message
 */
internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    // Each helper tags with the receiver's class and a fixed "StrongAuth" tag.
    getLogger()?.v(this.javaClass, "StrongAuth", methodName, message)
}

/**
 * Print an info
 */
internal fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this.javaClass, "StrongAuth", methodName, message)
}

/**
 * Print an error
 */
internal fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this.javaClass, "StrongAuth", methodName, message)
}

/**
 * Print an error with a throwable
 */
internal fun <T : Any> T.error(methodName: String, message: String = "", throwable: Throwable) {
    getLogger()?.e(this.javaClass, "StrongAuth", methodName, message, throwable)
}

/**
 * Print an error with a [SAError]
 */
internal fun <T : Any> T.error(methodName: String, error: SAError) {
    getLogger()?.e(this.javaClass, "StrongAuth", methodName, error.toString())
}

/**
 * Print a warning with a [SAError]
 */
internal fun <T : Any> T.warning(methodName: String, error: SAError) {
    getLogger()?.w(this.javaClass, "StrongAuth", methodName, error.toString())
}
/**
 * Print a warning
 */
internal fun <T : Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(this.javaClass, "StrongAuth", methodName, error)
}

/**
 * Print a debug
 */
internal fun <T : Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(this.javaClass, "StrongAuth", methodName, message)
}

/**
 * The managers log with the caller named first: verbose(this, "method", details).
 */
@JvmName("verboseBy")
internal fun verbose(caller: Any, methodName: String, details: Any? = "") = caller.verbose(methodName, details.toString())

@JvmName("debugBy")
internal fun debug(caller: Any, methodName: String, details: Any? = "") = caller.debug(methodName, details.toString())

@JvmName("warningBy")
internal fun warning(caller: Any, methodName: String, details: Any?) = caller.warning(methodName, details.toString())

@JvmName("errorBy")
internal fun error(caller: Any, methodName: String, details: Any?) = caller.error(methodName, details.toString())

/**
 * The RenvoZo callbacks log by name: debug(msg = "step::outcome", details = ...).
 */
@JvmName("debugMsg")
internal fun <T : Any> T.debug(msg: String, details: Any? = "") = debug(methodName = msg, message = details.toString())

@JvmName("warningMsg")
internal fun <T : Any> T.warning(msg: String, details: Any?) = warning(methodName = msg, error = details.toString())

/**
 * Logging must never break authentication, so an unavailable logger turns every helper above into
 * a silent no-op.
 */
private fun getLogger() = try {
    Logger.get()
} catch (e: Exception) {
    null
}
