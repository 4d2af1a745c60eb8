package com.obreno.mmx.hutokenmanager.network.interceptor

import android.content.Context
import com.obreno.mmx.hutokenmanager.network.exception.NoConnectivityException
import com.obreno.mmx.hutokenmanager.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that can proceed HTTP request if network connectivity is available
 *
 * @property context
 * @constructor Create a connectivity interceptor for the given context
 */
class ConnectivityInterceptor(private val context: Context) : Interceptor {

    /**
     * The exception extends IOException, which an OkHttp interceptor may throw and which reaches
     * the caller as a failed call.
     */
    @Throws(NoConnectivityException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The check runs again on every request, so a change in connectivity applies to the next
        // call.
        return if (!context.isConnected) {
            throw NoConnectivityException()
        } else {
            val builder = chain.request().newBuilder()
            chain.proceed(builder.build())
        }
    }
}
