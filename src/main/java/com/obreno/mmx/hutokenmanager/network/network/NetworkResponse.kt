package com.obreno.mmx.hutokenmanager.network.network

import java.io.IOException

/**
 * Outcome of a service call: the parsed body on success, else the kind of failure, so callers
 * handle failures as values instead of exceptions.
 */
sealed class NetworkResponse<out T : Any, out U : Any> {

    /** A 2xx answer with its parsed body. */
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    sealed class Failed<out U : Any> : NetworkResponse<Nothing, U>() {

        /** A non 2xx answer, with its parsed error body when there is one. */
        data class ServerError<U : Any>(val body: U?, val code: Int) : Failed<U>()

        /** The request could not reach the server or its answer could not be read. */
        data class NetworkError(val error: IOException) : Failed<Nothing>()

        /** Any other failure, such as a body that does not parse. */
        data class UnknownError(val error: Throwable) : Failed<Nothing>()
    }
}
