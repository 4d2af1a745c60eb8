/*
 * Wraps an API call outcome as either a typed response or a BCVSError, with one shared toString
 * for both cases.
 */
package com.obreno.mmx.basicauthcvs.network.result

import com.obreno.mmx.basicauthcvs.enums.BCVSError

sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>() {
        /**
         * Uses the parent's toString instead of the data-class one, printing for example
         * Success(response).
         */
        override fun toString(): String = super.toString()
    }

    data class Failure(val error: BCVSError) : ApiResult<Nothing>() {
        override fun toString(): String = super.toString()
    }

    override fun toString(): String = when (this) {
        is Success -> "${this::class.java.simpleName}($response)"
        is Failure -> "${this::class.java.simpleName}($error)"
    }
}
