/*
 * Adds logging helpers callable on any non-null object. Each one forwards to the shared Logger
 * under the single fixed tag, passing the receiver's class and the calling method's name. The
 * HUTError overloads log the error through its toString.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.peldeto.mmx.utility.logger.util.Logger

private val tag = "HUTokenManager"

/**
 * The message defaults to empty, so a call can log only the method name.
 */
internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    Logger.get().v(javaClass, tag, methodName, message)
}

internal fun <T : Any> T.info(methodName: String, message: String = "") {
    Logger.get().i(javaClass, tag, methodName, message)
}

internal fun <T : Any> T.error(methodName: String, message: String = "") {
    Logger.get().e(javaClass, tag, methodName, message)
}

internal fun <T : Any> T.error(methodName: String, error: HUTError) {
    Logger.get().e(javaClass, tag, methodName, error.toString())
}

internal fun <T : Any> T.warning(methodName: String, error: String) {
    Logger.get().w(javaClass, tag, methodName, error)
}

internal fun <T : Any> T.warning(methodName: String, error: HUTError) {
    Logger.get().w(javaClass, tag, methodName, error.toString())
}

/**
 * Unlike verbose, info and error, debug has no default message, so callers must pass one.
 */
internal fun <T : Any> T.debug(methodName: String, message: String) {
    Logger.get().d(javaClass, tag, methodName, message)
}
