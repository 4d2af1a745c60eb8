package com.peldeto.mmx.authentication.strongauth.network.network

import java.io.IOException

/**
 * Outcome of one service call: the body of a 2xx response, or why there is none. A service
 * method declares NetworkResponse<S, E>, S the success body and E the error body type.
 */
sealed class NetworkResponse<out S : Any, out E : Any> {

    data class Success<S : Any>(val body: S) : NetworkResponse<S, Nothing>()

    sealed class Failed<out E : Any> : NetworkResponse<Nothing, E>() {

        /**
         * The server answered with a non-2xx code; body is the error body converted to E, null
         * when empty or unreadable.
         */
        data class ServerError<E : Any>(val body: E?, val code: Int) : Failed<E>()

        /**
         * The call failed on the way: no connectivity, timeout, certificate, I/O.
         */
        data class NetworkError(val error: IOException) : Failed<Nothing>()

        /**
         * Anything else, e.g. a 2xx body that could not be converted.
         */
        data class UnknownError(val error: Throwable) : Failed<Nothing>()
    }
}
