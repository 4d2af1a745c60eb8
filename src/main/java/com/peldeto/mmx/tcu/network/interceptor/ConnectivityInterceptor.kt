package com.peldeto.mmx.tcu.network.interceptor

import android.content.Context
import com.peldeto.mmx.tcu.network.exception.NoConnectivityException
import com.peldeto.mmx.tcu.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stops a request before it leaves the device when there is no connected network.
 */
class ConnectivityInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!context.isConnected()) {
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }
}
