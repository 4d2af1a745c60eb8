/*
 * Success wraps a non-null response; Failure, typed Nothing, fits any ApiResult<T> through
 * covariance.
 */
package com.obreno.mmx.uvs.network.result

import com.obreno.mmx.uvs.model.UVSError

sealed class ApiResult<out T : Any> {

    data class Success<out T : Any>(val response: T ) : ApiResult<T>()

    data class Failure(val error: UVSError): ApiResult<Nothing>()
}
