/*
 * Lets any object log through the shared Logger at verbose, info, error, warning or debug level.
 * Every entry is tagged with "TCU" and the caller's runtime class. Each helper takes the calling
 * method's name, and the TCUError overloads log the error's toString form.
 */
package com.peldeto.mmx.tcu.utils.extensions

import com.peldeto.mmx.tcu.utils.TCUError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * this::class.java is the receiver's runtime class, so subclasses log under their own name.
 */
fun <T : Any> T.verbose(methodName: String, message: String = "") {
    Logger.get().v(this::class.java, "TCU", methodName, message)
}

fun <T : Any> T.info(methodName: String, message: String = "") {
    Logger.get().i(this::class.java, "TCU", methodName, message)
}

fun <T : Any> T.error(methodName: String, message: String = "") {
    Logger.get().e(this::class.java, "TCU", methodName, message)
}

fun <T : Any> T.error(methodName: String, error: TCUError) {
    Logger.get().e(this::class.java, "TCU", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: TCUError) {
    Logger.get().w(this::class.java, "TCU", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: String) {
    Logger.get().w(this::class.java, "TCU", methodName, error)
}

/**
 * Unlike the other helpers, debug has no default for message.
 */
fun <T : Any> T.debug(methodName: String, message: String) {
    Logger.get().d(this::class.java, "TCU", methodName, message)
}
