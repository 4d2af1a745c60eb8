package com.obreno.pims.core.tools.extensions

import com.peldeto.mmx.utility.logger.util.Logger

internal const val COMPONENT_NAME = "PIMSCore"

/**
 * Log a verbose message
 *
 * @param methodName name of method where log is done
 * @param message the message you want to print
 *
 */
internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    // Logging is skipped silently when no logger is available, so these helpers never throw
    // because of the logger.
    getLogger()?.v(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Log a warning message
 *
 * @param methodName name of method where log is done
 * @param message the message you want to print
 *
 */
internal fun <T : Any> T.warning(methodName: String, message: String) {
    getLogger()?.w(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Log a debug message
 *
 * @param methodName name of method where log is done
 * @param message the message you want to print
 *
 */
internal fun <T : Any> T.debug(methodName: String, message: String) {
    getLogger()?.d(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Log an error message
 *
 * @param methodName name of method where log is done
 * @param message the message you want to print
 *
 */
internal fun <T : Any> T.error(methodName: String, message: String) {
    getLogger()?.e(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Log an error with its exception
 *
 * @param methodName name of method where log is done
 * @param exception the exception you want to log
 *
 */
internal fun <T : Any> T.error(methodName: String, exception: Throwable) {
    // localizedMessage may be null; the exception itself is still passed so its stack trace is
    // logged.
    getLogger()?.e(javaClass, COMPONENT_NAME, methodName, exception.localizedMessage, exception)
}

/**
 * Same logs, written for the given caller: the form called as verbose(this, method, message).
 */
@JvmName("verboseFor")
internal fun verbose(caller: Any, methodName: String, message: String = "") = caller.verbose(methodName, message)

@JvmName("warningFor")
internal fun warning(caller: Any, methodName: String, message: String) = caller.warning(methodName, message)

@JvmName("debugFor")
internal fun debug(caller: Any, methodName: String, message: String) = caller.debug(methodName, message)

@JvmName("errorFor")
internal fun error(caller: Any, methodName: String, message: String) = caller.error(methodName, message)

/**
 * Logger.get() may throw before the logger is set up; any Exception is turned into null so callers
 * just skip logging.
 */
private fun getLogger(): Logger? {
    return try {
        Logger.get()
    } catch (e: Exception) {
        null
    }
}
