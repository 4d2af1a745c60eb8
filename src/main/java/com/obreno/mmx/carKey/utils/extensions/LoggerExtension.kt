/*
 * Logging helpers callable on any object, each forwarding to the shared Logger with the receiver's
 * class, the CAR_KEY tag, the method name and a message. The CarKeyError overloads log the error's
 * toString. When Logger.get() throws, every helper logs nothing.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.mmx.carKey.enums.CarKeyError
import com.peldeto.mmx.utility.logger.util.Logger

const val COMPONENT_NAME = "CAR_KEY"

fun <T : Any> T.verbose(methodName: String, message: String = "") {
    getLogger()?.v(javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.info(methodName: String, message: String = "") {
    getLogger()?.i(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * A call with only a method name picks this String overload and its empty default, not the
 * CarKeyError one.
 */
fun <T : Any> T.error(methodName: String, message: String = "") {
    getLogger()?.e(javaClass, COMPONENT_NAME, methodName, message)
}

fun <T : Any> T.error(methodName: String, error: CarKeyError) {
    getLogger()?.e(javaClass, COMPONENT_NAME, methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: CarKeyError) {
    getLogger()?.w(javaClass, COMPONENT_NAME, methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: String) {
    getLogger()?.w(javaClass, COMPONENT_NAME, methodName, error)
}

fun <T : Any> T.debug(methodName: String, message: String = "") {
    getLogger()?.d(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Any exception from Logger.get() becomes null, so the callers' ?. calls skip logging instead of
 * failing.
 */
private fun getLogger(): Logger? {
    return try {
        Logger.get()
    } catch (e: Exception) {
        null
    }
}
