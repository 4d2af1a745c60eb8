/*
 * Helpers for building OkHttp clients: a logging interceptor whose level follows a boolean
 * resource, and a builder extension that sets timeouts.
 */
package com.base.framework.network

import android.content.Context
import com.peldeto.mym.R
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

private const val HEADER_MYMACCESSTOKEN = "mym-access-token"

private const val HEADER_VAL_CONTENTTYPE = "application/json;charset=UTF-8"

private const val HEADER_CONTENTTYPE = "Content-Type"

/**
 * Interceptor to print Http request and response bodies in the log.
 */
fun loggingInterceptor(context: Context): Interceptor {

    val interceptor = HttpLoggingInterceptor()
    // keep tokens out of the log
    interceptor.redactHeader(HEADER_MYMACCESSTOKEN)
    interceptor.redactHeader("ticket")
    // Full bodies are logged only when R.bool.log_enabled is true; otherwise the level is NONE and
    // nothing is written.
    return interceptor.setLevel(
            if (context.resources.getBoolean(R.bool.log_enabled)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

}

/**
 * Setup OkHttp timeout value.
 */
fun OkHttpClient.Builder.setupTimeout(boParameters: BoNetworkParameters): OkHttpClient.Builder {

    connectTimeout(15, TimeUnit.SECONDS)
    // Connect timeout is fixed at 15 s, while readTimeout from the parameters is read as seconds;
    // returning this keeps the builder chain going.
    readTimeout(boParameters.readTimeout.toLong(), TimeUnit.SECONDS)

    return this
}
