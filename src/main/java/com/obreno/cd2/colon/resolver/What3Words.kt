/*
 * Resolves a what3words link through a remote conversion endpoint. isResolvable checks for a
 * what3words.com URL whose path begins with three words. resolve extracts the words, requests
 * apiEndpoint followed by them, and reads coordinates.lat and coordinates.lng from the JSON reply.
 * A failed response or parse ends in CannotResolve. The request runs synchronously on the caller's
 * thread.
 */
package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class What3Words(url: String) : Resolver(url) {

    companion object {

        /**
         * Words may be split by an ASCII full stop or either of the other two dot characters in
         * the class.
         */
        private const val REGEX_SEPARATOR = "[・.。]"
        private const val REGEX_WORDS =
            "[^0-9`~!@#\$%^&*()+\\-_=\\[{\\}\\\\|'<,.>?\\/\\\";:£§º©®\\s]{1,}" +
            REGEX_SEPARATOR +
            "[^0-9`~!@#\$%^&*()+\\-_=\\[{\\}\\\\|'<,.>?\\/\\\";:£§º©®\\s]{1,}" +
            REGEX_SEPARATOR +
            "[^0-9`~!@#\$%^&*()+\\-_=\\[{\\}\\\\|'<,.>?\\/\\\";:£§º©®\\s]{1,}"
        private const val REGEX_WORD = "[^0-9`~!@#\$%^&*()+\\-_=\\[{\\}\\\\|'<,.>?\\/\\\";:£§º©®\\s]{1,}"
        private val RESOLVER_DOMAIN = Regex("https?://(?:www\\.)?what3words\\.com/($REGEX_WORDS)")

        private val RESOLVER_WORDS = Regex(REGEX_WORDS)

        /**
         * The conversion endpoint, up to the words; set from the resources by CarEasyApps. While
         * it is unset, a what3words address cannot be resolved.
         */
        @JvmStatic
        var apiEndpoint: String? = null
    }

    override fun isResolvable() = RESOLVER_DOMAIN.containsMatchIn(url)

    override fun resolve(listener: ResolveListener) {
        val result: Coordinates? = resolveByApi()

        if (result != null) {
            listener.onSuccess(result)
        } else {
            listener.onError(ColonError.CannotResolve)
        }
    }

    private fun resolveByApi(): Coordinates? {
        val endpoint = apiEndpoint ?: return null
        // Outside the try, this throws when the URL has no three-word run, so resolve needs a URL
        // that passed isResolvable.
        val matches = RESOLVER_WORDS.find(url)!!
        val words = matches.groups[0]!!.value


        return try {
            val req = Request.Builder()
                    .url("$endpoint$words")
                    .build()

            // use closes the response whether parsing succeeds or throws; a status outside 200-299
            // yields null.
            OkHttpClient().newCall(req).execute().use { res ->

            if (res.isSuccessful) {
                // A missing coordinates object, lat or lng key, or an unreadable body throws here
                // and becomes null below.
                val json = JSONObject(res.body?.string()).getJSONObject("coordinates")
                Coordinates(
                        latitude = json.getDouble("lat"),
                        longitude = json.getDouble("lng")
                )
            } else {
                null
            }
            }
        } catch (e: Exception) {
            null
        }


    }
}
