/*
 * Keeps Retrofit service calls from throwing by turning every outcome into a NetworkResponse
 * value. The factory pulls S and E out of the declared type, and the adapter wraps each Call in
 * NetworkResponseCall, which reports every outcome as a successful Retrofit Response.
 */
package com.peldeto.mmx.authentication.strongauth.network.network

import okhttp3.Request
import okhttp3.ResponseBody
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
 * Lets a suspending service method return NetworkResponse<S, E> instead of throwing: Retrofit
 * hands such methods a Call<NetworkResponse<S, E>>, which this factory adapts.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit to try its next adapter factory, so any return type other
        // than a parameterised Call is left to others.
        if (Call::class.java != getRawType(returnType) || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) {
            return null
        }
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        // The first registered converter that can produce errorType is looked up once per service
        // method and reused for every error body of that method.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, errorType, annotations)
        return NetworkResponseAdapter<Any, Any>(successType, errorConverter)
    }
}

private class NetworkResponseAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, E>
) : CallAdapter<S, Call<NetworkResponse<S, E>>> {

    /**
     * Retrofit converts the raw body to successType, the S inside NetworkResponse, rather than to
     * NetworkResponse itself.
     */
    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S, E>> =
        NetworkResponseCall(call, successType, errorConverter)
}

private class NetworkResponseCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, E>
) : Call<NetworkResponse<S, E>> {

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) {
        delegate.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) {
                // HTTP error codes arrive here as well, not in onFailure. Wrapping the result in
                // Response.success keeps Retrofit's suspend bridge from throwing.
                callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
            }

            override fun onFailure(call: Call<S>, throwable: Throwable) {
                // A transport failure such as NoConnectivityException is an IOException and
                // becomes NetworkError. Anything else, such as a failed conversion of a success
                // body, becomes UnknownError.
                val result: NetworkResponse<S, E> = when (throwable) {
                    is IOException -> NetworkResponse.Failed.NetworkError(throwable)
                    else -> NetworkResponse.Failed.UnknownError(throwable)
                }
                callback.onResponse(this@NetworkResponseCall, Response.success(result))
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun toNetworkResponse(response: Response<S>): NetworkResponse<S, E> {
        if (response.isSuccessful) {
            val body = response.body()
            return when {
                body != null -> NetworkResponse.Success(body)
                // An empty body is what a call declared with Unit expects.
                successType == Unit::class.java -> NetworkResponse.Success(Unit as S)
                else -> NetworkResponse.Failed.UnknownError(IllegalStateException("Empty body, code ${response.code()}"))
            }
        }
        // A zero-length error body gives null without calling the converter, and a conversion that
        // throws gives null as well. So a 401 with unreadable JSON becomes ServerError(null, 401),
        // keeping the code.
        val errorBody = response.errorBody()?.let { body ->
            if (body.contentLength() == 0L) null else runCatching { errorConverter.convert(body) }.getOrNull()
        }
        return NetworkResponse.Failed.ServerError(errorBody, response.code())
    }

    override fun execute(): Response<NetworkResponse<S, E>> {
        // Only enqueue is implemented, and that is the path Retrofit takes for suspend methods.
        throw UnsupportedOperationException("NetworkResponseCall runs asynchronously only")
    }

    /**
     * The delegate is cloned too, since a Call can run only once.
     */
    override fun clone(): Call<NetworkResponse<S, E>> = NetworkResponseCall(delegate.clone(), successType, errorConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
