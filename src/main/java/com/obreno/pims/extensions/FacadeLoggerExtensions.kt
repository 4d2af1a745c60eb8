package com.obreno.pims.extensions

import com.peldeto.mmx.utility.logger.util.Logger

/**
 * Logger components.
 */
const val COMPONENT_NAME: String = "PIMSCore"

/**
 * Logs the message as verbose level.
 * @param methodName : The name of the method wherein the message was produced
 * @param message : The message as a String, "" by default
 */
fun <T : Any> T.verbose(methodName: String, message: String = "") {
  // The receiver's runtime class is passed, so the log names the concrete class of the caller.
  Logger.get().v(javaClass, COMPONENT_NAME, methodName, message)
}

/**
 * Logs the message as warning level.
 * @param methodName : The name of the method wherein the message was produced
 * @param message : The message as a String
 */
fun <T : Any> T.warning(methodName: String, message: String) {
  Logger.get().w(javaClass, COMPONENT_NAME, methodName, message)
}
