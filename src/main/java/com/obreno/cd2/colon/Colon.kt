package com.obreno.cd2.colon

import android.util.Log
import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates
import com.obreno.cd2.colon.resolver.GoogleMaps
import com.obreno.cd2.colon.resolver.HereMaps
import com.obreno.cd2.colon.resolver.Resolver
import com.obreno.cd2.colon.resolver.WazeMaps
import com.obreno.cd2.colon.resolver.What3Words
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLDecoder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Colon processes a string link and tries to decode its coordinates. Then returns a [Coordinates]
 * object or a [ColonError] to a [ColonListener] implementor.
 *
 */
class Colon {

    interface ColonListener {
        fun onSuccess(coordinates: Coordinates)
        fun onError(error: ColonError)
    }

    companion object {

        internal val TAG = Colon::class.java.simpleName

        /**
         * One client is shared by every call, so its connection pool and thread pool are reused.
         */
        private val client = OkHttpClient()

        /**
         * Main entry point. Just call resolve with an HTTP(s) string url and a [ColonListener]
         * implementor to get back coordinates found or error.
         *
         * @param url The http(s) url to get coordinates from
         * @param listener Class implementing the [ColonListener] interface to get back coordinates
         * or error
         */
        @JvmStatic
        fun resolve(url: String,
                    listener: ColonListener) {

            Log.d(TAG, "Data received: $url")

            // Invalid input is rejected synchronously, so onError can fire before resolve returns.
            if (!url.isValidUrl() || url.toHttpUrlOrNull() == null) {
                Log.d(TAG, "Url not valid")
                listener.onError(ColonError.MalformedUrl)
            } else {
                expandUrl(
                    url,
                    {
                        expandedUrl ->
                        Log.d(TAG, "Expanded url: $expandedUrl")
                        // Without a matching resolver, no network work is started and the listener
                        // gets ResolverNotFound directly on the calling thread.
                        findResolver(expandedUrl)?.let { resolver ->
                            doAsync {
                                // Resolvers run off the main thread, and each outcome is posted
                                // back with uiThread so listener callbacks always arrive on the UI
                                // thread.
                                resolver.resolve(
                                    object : Resolver.ResolveListener {
                                        override fun onSuccess(coordinates: Coordinates) {
                                            uiThread {
                                                listener.onSuccess(coordinates)
                                            }
                                        }
                                        override fun onError(error: ColonError) {
                                            uiThread {
                                                listener.onError(error)
                                            }
                                        }
                                    }
                                )
                            }
                        } ?: listener.onError(ColonError.ResolverNotFound)
                    },
                    {
                        listener.onError(ColonError.NoConnectivity)
                    }
                )
            }
        }

        /**
         * Finds a [Resolver] to parse the [url] string
         *
         * @param url The url to be resolved
         * @return a [Resolver] implementor or null if [url] can't be solved
         */
        internal fun findResolver(url: String): Resolver? {

            val googleResolver = GoogleMaps(url)
            val hereResolver = HereMaps(url)
            val wazeResolver = WazeMaps(url)
            val what3wordsResolver = What3Words(url)

            return when {
                // Order matters: the first resolver whose isResolvable returns true wins, so
                // Google is tried before Here, Waze and What3Words.
                googleResolver.isResolvable() -> googleResolver
                hereResolver.isResolvable() -> hereResolver
                wazeResolver.isResolvable() -> wazeResolver
                what3wordsResolver.isResolvable() -> what3wordsResolver
                else -> null
            }
        }

        /**
         * Calls callbacks with the expanded [url] or with an error if something happens
         *
         * @param url The url to be expanded
         * @param result A function taking url string as parameter
         * @param error A function called when something goes wrong
         */
        private fun expandUrl(url: String, result: (String) -> Unit, error: () -> Unit) {
            doAsync {
                try {
                    val request = Request.Builder()
                            .url(url)
                            .build()
                    val response = client.newCall(request).execute()
                    // The request URL is read after the call, so it is the last URL OkHttp reached
                    // once redirects were followed; a short link becomes its full target here
                    // before decoding.
                    val expandedUrl = URLDecoder.decode(response.request.url.toString(), "UTF-8")
                    response.close()

                    uiThread {
                        result(expandedUrl)
                    }
                } catch (exception: Exception) {
                    uiThread {
                        error()
                    }
                }
            }
        }
    }
}
