/*
 * Holds the message text nested inside an Error's error field.
 */
package com.base.framework.network

data class ErrorMessage(val message:String)
