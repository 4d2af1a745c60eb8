/*
 * Gives any object logging helpers at verbose, info, error, warning and debug levels. Each one
 * forwards to the shared Logger singleton with the caller's class and the fixed BDCConnector tag.
 * Callers pass their method name, and plain messages default to empty.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.models.BDCError
import com.peldeto.mmx.utility.logger.util.Logger

fun <T : Any> T.verbose(methodName: String, message: String = "") {
    // this::class.java is the runtime class, so subclasses log under their own name.
    Logger.get().v(this::class.java, "BDCConnector", methodName, message)
}

fun <T : Any> T.info(methodName: String, message: String = "") {
    Logger.get().i(this::class.java, "BDCConnector", methodName, message)
}

fun <T : Any> T.error(methodName: String, message: String = "") {
    Logger.get().e(this::class.java, "BDCConnector", methodName, message)
}

/**
 * This overload also passes the throwable through to the logger.
 */
fun <T : Any> T.error(methodName: String, message: String, exception: Throwable) {
    Logger.get().e(this::class.java, "BDCConnector", methodName, message, exception)
}

/**
 * BDCError overloads log whatever the error's toString returns.
 */
fun <T : Any> T.error(methodName: String, error: BDCError) {
    Logger.get().e(this::class.java, "BDCConnector", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: BDCError) {
    Logger.get().w(this::class.java, "BDCConnector", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: String) {
    Logger.get().w(this::class.java, "BDCConnector", methodName, error)
}

fun <T : Any> T.debug(methodName: String, message: String = "") {
    Logger.get().d(this::class.java, "BDCConnector", methodName, message)
}
