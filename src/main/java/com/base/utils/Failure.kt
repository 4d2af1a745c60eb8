/*
 * Error value with an optional numeric code, label and cause.
 */
package com.base.utils

data class Failure(val errorCode: Int?, val errorLabel: String? = null, val throwable: Throwable? = null)
