package com.peldeto.mmx.authentication.strongauth.network.result

import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Outcome of a strong authentication server call, as the managers hand it on.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>() {
        override fun toString(): String = super.toString()
    }

    data class Failure(val error: SAError) : ApiResult<Nothing>() {
        override fun toString(): String = super.toString()
    }

    override fun toString(): String = when (this) {
        is Success<*> -> "${javaClass.simpleName}($response)"
        is Failure -> "${javaClass.simpleName}($error)"
    }
}
