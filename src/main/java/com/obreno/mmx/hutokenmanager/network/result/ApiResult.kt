package com.obreno.mmx.hutokenmanager.network.result

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

sealed class ApiResult<out T> {

    /**
     * POJO class that serves as a direct representation of a successful response.
     * @param response Response Model
     */
    internal data class Success<T>(val response: T): ApiResult<T>() {
        /**
         * Calls the shared toString in ApiResult so both subclasses print one format instead of
         * the generated data-class form.
         */
        override fun toString(): String = super.toString()
    }

    /**
     * POJO class that serves as a direct representation of a failed response.
     * @param error Error Model
     */
    internal data class Failure(val error: HUTError): ApiResult<Nothing>() {
        override fun toString(): String = super.toString()
    }

    /**
     * Prints the simple class name with the payload, for example "Success(abc)" for a response
     * "abc".
     */
    override fun toString(): String {
        return when(this) {
            is Success -> "${this::class.java.simpleName}($response)"
            is Failure -> "${this::class.java.simpleName}($error)"
        }
    }

}
