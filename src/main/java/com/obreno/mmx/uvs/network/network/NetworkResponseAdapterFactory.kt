/*
 * Retrofit call adapter for return types of the form Call<NetworkResponse<S, E>>, whose enqueue
 * callback always receives onResponse. get accepts only that shape and pairs the success type S
 * with a converter for E; NetworkResponseAdapter wraps each raw call in NetworkResponseCall, which
 * delegates cancel, clone, request and timeout to the inner call and maps its outcome to Success,
 * ServerError, NetworkError or UnknownError. Both enqueue and execute pass answers through
 * toNetworkResponse, so the two paths classify them the same way.
 */
package com.obreno.mmx.uvs.network.network

import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets suspend service methods return NetworkResponse<Body, ErrorBody>: the error body of a non 2xx
 * answer is converted to ErrorBody, and transport failures become values.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit this factory does not handle the type, so other adapters
        // are tried; a raw Call or a non-Call return falls through here.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        // The same applies to the inner type: Call<String> or a raw NetworkResponse is left to
        // other factories.
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        // For NetworkResponse<User, ApiError>, successType is User, which Retrofit parses with its
        // body converter, and errorType is ApiError.
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        // A null skipPast picks the first registered converter able to read errorType; it is
        // looked up once here, not per response.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, errorType, annotations)
        return NetworkResponseAdapter(successType, errorConverter)
    }

    private class NetworkResponseAdapter(
        private val successType: Type,
        private val errorConverter: Converter<ResponseBody, Any>
    ) : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {

        /**
         * Reporting the success type makes Retrofit convert 2xx bodies to it before the response
         * reaches toNetworkResponse.
         */
        override fun responseType(): Type = successType

        override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(call, errorConverter)
    }

    private class NetworkResponseCall(
        private val delegate: Call<Any>,
        private val errorConverter: Converter<ResponseBody, Any>
    ) : Call<NetworkResponse<Any, Any>> {

        override fun enqueue(callback: Callback<NetworkResponse<Any, Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Every answer, including non 2xx ones, is delivered as a successful Retrofit
                    // response wrapping a NetworkResponse, so callers branch only on the value.
                    callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
                }

                override fun onFailure(call: Call<Any>, throwable: Throwable) {
                    // IOException covers timeouts and NoConnectivityException, giving
                    // NetworkError; anything else, such as a runtime parse failure of a 2xx body,
                    // gives UnknownError.
                    val result = when (throwable) {
                        is IOException -> NetworkResponse.Failed.NetworkError(throwable)
                        else -> NetworkResponse.Failed.UnknownError(throwable)
                    }
                    callback.onResponse(this@NetworkResponseCall, Response.success(result))
                }
            })
        }

        private fun toNetworkResponse(response: Response<Any>): NetworkResponse<Any, Any> {
            val body = response.body()
            if (response.isSuccessful) {
                // A 2xx without a body, such as a 204, becomes UnknownError naming its code, for
                // example "Empty body, code 204".
                return if (body != null) NetworkResponse.Success(body)
                else NetworkResponse.Failed.UnknownError(IllegalStateException("Empty body, code ${response.code()}"))
            }
            // An error body that the converter cannot read is kept as its text.
            val errorBody = response.errorBody()
            // The error body is read as text once, because its stream can be consumed only once,
            // then rewrapped with the same content type for the converter.
            val raw = errorBody?.string()
            // An empty or missing error body gives a null body, so a 500 with nothing in it yields
            // ServerError(null, 500).
            val converted = if (raw.isNullOrEmpty()) null else try {
                errorConverter.convert(raw.toResponseBody(errorBody?.contentType()))
            } catch (e: Exception) {
                raw
            }
            return NetworkResponse.Failed.ServerError(converted, response.code())
        }

        override fun isExecuted() = delegate.isExecuted

        /**
         * The copy wraps a clone of the inner call, so it can be run again with the same error
         * converter.
         */
        override fun clone() = NetworkResponseCall(delegate.clone(), errorConverter)

        override fun isCanceled() = delegate.isCanceled

        override fun cancel() = delegate.cancel()

        /**
         * Only enqueue turns transport failures into values; here an IOException from the inner
         * execute still propagates.
         */
        override fun execute(): Response<NetworkResponse<Any, Any>> = Response.success(toNetworkResponse(delegate.execute()))

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
