package com.obreno.mmx.carKey.network.result

import com.obreno.mmx.carKey.enums.CarKeyError

/**
 * Outcome of a car key request: the answer, or the error it failed with.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>()
    data class Failure(val error: CarKeyError) : ApiResult<Nothing>()
}
