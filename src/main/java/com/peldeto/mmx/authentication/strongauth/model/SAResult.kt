package com.peldeto.mmx.authentication.strongauth.model

import com.peldeto.mmx.authentication.strongauth.enums.SAError

/**
 * Outcome of a strong authentication call: either a success holding the response or a failure holding the error.
 */
sealed class SAResult<out T> {

    /**
     * The when needs no else branch because the class is sealed, so a new subclass must be added
     * here too.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "${this::class.java.simpleName}($response)"
            is Failed<*> -> "${this::class.java.simpleName}($error)"
        }
    }

    /**
     * The response defaults to null, so a success may carry no payload.
     */
    data class Success<out T>(val response: T? = null) : SAResult<T>()
    data class Failed<out T>(val error: SAError) : SAResult<T>()
}
