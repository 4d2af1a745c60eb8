/*
 * Models an API call outcome as either a typed response or a BDCError, sharing one toString.
 */
package com.obreno.mmx.bigdataconnector.network.result

import com.obreno.mmx.bigdataconnector.models.BDCError

sealed class ApiResult<out T> {

    override fun toString(): String {
        return when (this) {
            is Success -> "${this.javaClass.simpleName}($response)"
            is Failure -> "${this.javaClass.simpleName}($error)"
        }
    }

    data class Success<out T> (val response: T) : ApiResult<T>() {
        /**
         * Replaces the data-class toString with the parent's format: simple class name plus
         * payload.
         */
        override fun toString(): String {
            return super.toString()
        }
    }

    data class Failure(val error: BDCError) : ApiResult<Nothing>() {
        override fun toString(): String {
            return super.toString()
        }
    }

}
