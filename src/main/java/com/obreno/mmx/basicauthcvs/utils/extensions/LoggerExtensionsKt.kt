/*
 * Logging helpers that can be called on any object. Each forwards to the shared Logger at one
 * level, passing the receiver's runtime class, the fixed component name, the caller's method name
 * and a message. BCVSError overloads log the error's toString. The Exception overload logs the
 * stack trace string built from error.cause?.cause.
 */
package com.obreno.mmx.basicauthcvs.utils.extensions

import android.util.Log
import com.obreno.mmx.basicauthcvs.enums.BCVSError
import com.obreno.mmx.basicauthcvs.utils.COMPONENT_NAME
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * The default empty message lets callers log only the method name.
 */
internal fun <T : Any> T.verbose(methodName: String, message: String = "") {
    Logger.get().v(this.javaClass, COMPONENT_NAME, methodName, message)
}
internal fun <T : Any> T.info(methodName: String, message: String = "") {
    Logger.get().i(this.javaClass, COMPONENT_NAME, methodName, message)
}

internal fun <T : Any> T.error(methodName: String, message: String = "") {
    Logger.get().e(this.javaClass, COMPONENT_NAME, methodName, message)
}
internal fun <T : Any> T.error(methodName: String, error: BCVSError) {
    Logger.get().e(this.javaClass, COMPONENT_NAME, methodName, error.toString())
}
/**
 * decode in the Base64 helpers reaches this overload by passing the exception it caught.
 */
internal fun <T : Any> T.error(methodName: String, error: Exception) {
    Logger.get().e(this.javaClass, COMPONENT_NAME, methodName, Log.getStackTraceString(error.cause?.cause))
}
internal fun <T : Any> T.warning(methodName: String, error: BCVSError) {
    Logger.get().w(this.javaClass, COMPONENT_NAME, methodName, error.toString())
}
internal fun <T : Any> T.warning(methodName: String, error: String) {
    Logger.get().w(this.javaClass, COMPONENT_NAME, methodName, error)
}
internal fun <T : Any> T.debug(methodName: String, message: String) {
    Logger.get().d(this.javaClass, COMPONENT_NAME, methodName, message)
}
