/*
 * Builds a Retrofit instance for the given base URL on an OkHttp client with 15-second connect,
 * read and write timeouts. Each request passes through three interceptors in the order added:
 * body-level logging with every line run through hideSensitive, an environment hook that rewrites
 * the URL for DEV, then ConnectivityInterceptor, before reaching the network. Responses are parsed
 * with Gson and wrapped by NetworkResponseAdapterFactory.
 */
package com.obreno.mmx.bigdataconnector.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.bigdataconnector.network.interceptor.ConnectivityInterceptor
import com.obreno.mmx.bigdataconnector.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.bigdataconnector.utils.extensions.hideSensitive
import com.peldeto.mmx.utility.logger.util.Logger
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {
    companion object {
        private const val DEFAULT_TIMEOUT = 15000L

        fun create(context: Context, url: String, environment: BDEnvironment? = null): Retrofit {
            val httpLoggingInterceptor =
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                    Logger.get()
                        .d(Retrofit::class.java, "BDCConnector", "HTTP", message.hideSensitive())
                })
            // BODY level logs headers and full bodies of both requests and responses.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            val envInterceptor = Interceptor { chain ->
                // Customize the request
                var request = chain.request()
                // Only DEV changes the request; a null environment, the default, or any other
                // value sends it on unchanged.
                when (environment) {
                    BDEnvironment.DEV -> {
                        // Rebuilds from path and query only, dropping the original host. With a
                        // null query no "?" is appended.
                        val urlPath =
                            request.url.encodedPath + (request.url.encodedQuery?.let { "?$it" } ?: "")
                        // With url "U", path "/a/b" and query "x=1", the request goes to
                        // "U/dev/public/a/b?x=1".
                        request = request.newBuilder().url(url + "/dev/public" + urlPath).build()
                    }
                    else -> {}
                }
                Logger.get().d(
                    Retrofit::class.java,
                    "BDCConnector",
                    "envInterceptor",
                    "url: " + request.url
                )
                val response = chain.proceed(request)
                response
            }

            val client = OkHttpClient().newBuilder().also {
                it.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                it.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                it.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                // Application interceptors run in the order added, so this logger records the URL
                // before the DEV rewrite, while envInterceptor logs the rewritten one.
                it.addInterceptor(httpLoggingInterceptor)
                it.addInterceptor(envInterceptor)
                it.addInterceptor(ConnectivityInterceptor(context))
            }.build()

            return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
        }

    }
}
