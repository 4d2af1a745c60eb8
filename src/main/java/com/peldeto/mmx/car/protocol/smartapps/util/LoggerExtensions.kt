/*
 * Extension functions let any non-null object log through Logger.get(), tagging each entry with
 * the receiver's runtime class, the shared COMPONENT_NAME and the caller's method name, one
 * function per severity level.
 */
package com.peldeto.mmx.car.protocol.smartapps.util

import com.peldeto.mmx.utility.logger.util.Logger

const val COMPONENT_NAME = "SmartApps"
/**
 * A null message is logged as an empty string rather than being rejected.
 */
fun <T : Any> T.verbose(methodName: String, message: String? = "") {
    Logger.get().v(this.javaClass, COMPONENT_NAME,methodName ,message ?: "")
}

fun <T : Any> T.info(methodName: String, message: String? = "") {
    Logger.get().i(this.javaClass, COMPONENT_NAME,methodName ,message ?: "")
}

fun <T : Any> T.error(methodName: String, message: String? = "") {
    Logger.get().e(this.javaClass, COMPONENT_NAME,methodName ,message ?: "")
}

/**
 * Only the exception's toString() is logged, so no stack trace reaches the logger.
 */
fun <T : Any> T.error(methodName: String,error :Exception) {
    Logger.get().e(this.javaClass, COMPONENT_NAME,methodName ,error.toString())
}
    fun <T : Any> T.warning(methodName: String,error :String?) {
        Logger.get().w(this.javaClass, COMPONENT_NAME,methodName ,error ?: "")
    }
fun <T: Any> T.debug(methodName: String,message:String?){
    Logger.get().d(this.javaClass, COMPONENT_NAME,methodName ,message ?: "")
}
