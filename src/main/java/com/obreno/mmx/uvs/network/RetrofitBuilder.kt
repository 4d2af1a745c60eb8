/*
 * Creates a Retrofit instance for one base URL on an OkHttp client with equal read, connect and
 * write timeouts, full body logging through the shared logger, and a connectivity check before
 * every request. Responses are parsed with Gson, and service methods may return NetworkResponse
 * through NetworkResponseAdapterFactory. Each call to create builds a new client and a new
 * Retrofit.
 */
package com.obreno.mmx.uvs.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.mmx.uvs.network.interceptor.ConnectivityInterceptor
import com.obreno.mmx.uvs.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.uvs.utils.extensions.hideSensitive
import com.peldeto.mmx.utility.logger.util.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit instance of the user vehicle steps service on the given base URL; the logged
 * lines are stripped of sensitive values.
 */
class RetrofitBuilder {
    companion object {
        /**
         * Milliseconds, so 15000 gives 15 seconds for each of the three timeouts.
         */
        private const val DEFAULT_TIMEOUT = 15000L

        fun create(context: Context, baseUrl: String): Retrofit {
            val interceptor = HttpLoggingInterceptor { message ->
                Logger.get().d(Retrofit::class.java, "UVS", "HTTP", message.hideSensitive())
            }
            // BODY level logs headers and bodies of requests and responses, which is why each line
            // passes through hideSensitive first.
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            // The logging interceptor is added before the connectivity check, so an offline
            // request is still logged before NoConnectivityException ends it.
            val client = OkHttpClient()
                .newBuilder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(ConnectivityInterceptor(context))
                .build()

            // The Gson converter parses success bodies and is also the converter
            // NetworkResponseAdapterFactory finds for error bodies.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
        }
    }
}
