/*
 * Top-level logging helpers that forward to the shared Logger instance and always stamp the fixed
 * tag MMXCEANavigation, so callers pass only the class, method name and text. The overloads taking
 * an MMXCEANavigationError log its toString() form.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.peldeto.mmx.utility.logger.util.Logger

fun verbose(pClass: Class<*>, methodName: String, message: String) {
    Logger.get().v(pClass, "MMXCEANavigation", methodName, message)
}

fun info(pClass: Class<*>, methodName: String, message: String) {
    Logger.get().i(pClass, "MMXCEANavigation", methodName, message)
}

fun error(pClass: Class<*>, methodName: String, message: String) {
    Logger.get().e(pClass, "MMXCEANavigation", methodName, message)
}

fun error(pClass: Class<*>, methodName: String, error: MMXCEANavigationError) {
    Logger.get().e(pClass, "MMXCEANavigation", methodName, error.toString())
}

/**
 * Warnings about an error use the w level, while the error overload above uses e for the same
 * value.
 */
fun warning(pClass: Class<*>, methodName: String, error: MMXCEANavigationError) {
    Logger.get().w(pClass, "MMXCEANavigation", methodName, error.toString())
}

fun warning(pClass: Class<*>, methodName: String, error: String) {
    Logger.get().w(pClass, "MMXCEANavigation", methodName, error)
}

fun debug(pClass: Class<*>, methodName: String, message: String) {
    Logger.get().d(pClass, "MMXCEANavigation", methodName, message)
}
