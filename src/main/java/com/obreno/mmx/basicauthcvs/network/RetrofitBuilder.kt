/*
 * Builds a Retrofit instance for the given base URL on an OkHttp client that logs traffic and
 * refuses to send requests while the device is offline. Each request passes through the logging
 * interceptor first and then the connectivity check before going out. Response bodies are parsed
 * with Gson, and call results are adapted by NetworkResponseAdapterFactory.
 */
package com.obreno.mmx.basicauthcvs.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.mmx.basicauthcvs.network.interceptor.ConnectivityInterceptor
import com.obreno.mmx.basicauthcvs.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.basicauthcvs.utils.extensions.hideSensitive
import com.peldeto.mmx.utility.logger.util.Logger
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {
    companion object {
        /**
         * Applied in milliseconds to read, connect and write, so each limit is 15 seconds.
         */
        private const val DEFAULT_TIMEOUT = 15000L

        fun create(context: Context, url: HttpUrl): Retrofit {
            val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Logger.get().d(Retrofit::class.java, "BasicCVS", "HTTP", message.hideSensitive())
                }
            })
            // BODY logs the headers and bodies of every request and response, which is why each
            // message goes through hideSensitive before logging.
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val client = OkHttpClient()
                .newBuilder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(ConnectivityInterceptor(context))
                .build()

            return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
        }
    }

}
