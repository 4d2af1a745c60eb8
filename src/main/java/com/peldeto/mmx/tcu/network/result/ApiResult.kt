/*
 * Wraps an API outcome as either a typed Success response or a Failure carrying a TCUError.
 */
package com.peldeto.mmx.tcu.network.result

import com.peldeto.mmx.tcu.utils.TCUError

sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>() {
        override fun toString(): String = super.toString()
    }

    data class Failure(val error: TCUError) : ApiResult<Nothing>() {
        override fun toString(): String = super.toString()
    }

    /**
     * Both subclasses delegate here, printing e.g. Success(42) rather than the data-class form
     * Success(response=42).
     */
    override fun toString(): String = when (this) {
        is Success<*> -> "${javaClass.simpleName}($response)"
        is Failure -> "${javaClass.simpleName}($error)"
    }

}
