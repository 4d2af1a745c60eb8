/*
 * Extension functions on any non-null receiver forward messages to the shared Logger at verbose,
 * info, error, warning and debug levels. Each call passes the receiver's runtime class, the fixed
 * tag "AuthentManager" and the method name; overloads taking an AMError log its toString().
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.AMError
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * The message defaults to empty, so passing only methodName logs an entry with no text.
 */
fun <T : Any> T.verbose(methodName: String, message: String = "") {
    Logger.get().v(this.javaClass, "AuthentManager", methodName, message)
}

fun <T : Any> T.info(methodName: String, message: String = "") {
    Logger.get().i(this.javaClass, "AuthentManager", methodName, message)
}

fun <T : Any> T.error(methodName: String, message: String = "") {
    Logger.get().e(this.javaClass, "AuthentManager", methodName, message)
}

fun <T : Any> T.error(methodName: String, error: AMError) {
    Logger.get().e(this.javaClass, "AuthentManager", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: AMError) {
    Logger.get().w(this.javaClass, "AuthentManager", methodName, error.toString())
}

fun <T : Any> T.warning(methodName: String, error: String) {
    Logger.get().w(this.javaClass, "AuthentManager", methodName, error)
}

fun <T : Any> T.debug(methodName: String, message: String) {
    Logger.get().d(this.javaClass, "AuthentManager", methodName, message)
}
