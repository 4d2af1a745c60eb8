/*
 * Extension helpers let any object log at verbose, info, error, warning or debug level, tagging
 * each entry with its own runtime class and the fixed tag "UVS". Every helper goes through
 * getLogger, so when no logger can be obtained the call quietly does nothing.
 */
package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.uvs.model.UVSError
import com.peldeto.mmx.utility.logger.util.Logger

internal fun <T: Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(this::class.java, "UVS", methodName, message)
}

internal fun <T: Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(this::class.java, "UVS", methodName, message)
}

/**
 * PublishedApi lets public inline functions call this internal overload.
 */
@PublishedApi
internal fun <T: Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(this::class.java, "UVS", methodName, message)
}

internal fun <T: Any> T.error(methodName: String, error: UVSError) {
    getLogger()?.e(this::class.java, "UVS", methodName, error.toString())
}

internal fun <T: Any> T.warning(methodName: String, error: UVSError) {
    getLogger()?.w(this::class.java, "UVS", methodName, error.toString())
}

internal fun <T: Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(this::class.java, "UVS", methodName, error)
}

internal fun <T: Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(this::class.java, "UVS", methodName, message)
}

/**
 * Any Exception thrown by Logger.get() is caught and turned into null, so logging never makes the
 * caller fail.
 */
private fun getLogger(): Logger? = try {
    Logger.get()
} catch (e: Exception) {
    null
}
