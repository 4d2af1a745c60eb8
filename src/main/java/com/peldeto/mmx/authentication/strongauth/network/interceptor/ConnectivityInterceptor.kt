package com.peldeto.mmx.authentication.strongauth.network.interceptor

import android.content.Context
import com.peldeto.mmx.authentication.strongauth.network.exception.NoConnectivityException
import com.peldeto.mmx.authentication.strongauth.utils.extensions.isConnected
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
