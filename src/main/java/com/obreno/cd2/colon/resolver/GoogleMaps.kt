package com.obreno.cd2.colon.resolver

import android.net.Uri

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException

/**
 * Parse an short/long google maps URL and resolve the GPS coordinates
 */
class GoogleMaps(url: String) : Resolver(url) {

    companion object {

        /**
         * Every part is optional, so this also matches empty text, ".", or a bare sign.
         */
        private val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"
        private val GOOGLE_DOMAINS = "ad|ae|as|at|ba|be|bf|bg|bi|bj|bs|bt|by|ca|cat|cd|cf|cg|ch|ci|cl|cm|cn|co\\.ao|co\\.bw|co\\.ck|co\\.cr|co\\.id|co\\.il|co\\.in|co\\.jp|co\\.ke|co\\.kr|co\\.ls|co\\.ma|co\\.mz|co\\.nz|co\\.th|co\\.tz|co\\.ug|co\\.uk|co\\.ve|co\\.vi|co\\.za|co\\.zm|co\\.zw|com|com\\.ag|com\\.ai|com\\.ar|com\\.au|com\\.bd|com\\.bh|com\\.bn|com\\.bo|com\\.br|com\\.bz|com\\.co|com\\.cu|com\\.do|com\\.ec|com\\.eg|com\\.et|com\\.fj|com\\.gh|com\\.gi|com\\.gt|com\\.hk|com\\.jm|com\\.kh|com\\.kw|com\\.lb|com\\.ly|com\\.mm|com\\.mt|com\\.mx|com\\.my|com\\.na|com\\.ng|com\\.ni|com\\.np|com\\.om|com\\.pa|com\\.pe|com\\.pg|com\\.ph|com\\.pr|com\\.py|com\\.qa|com\\.sa|com\\.sb|com\\.sg|com\\.sl|com\\.sv|com\\.tr|com\\.tw|com\\.ua|com\\.uy|com\\.vc|cv|cz|de|dj|dk|dm|dz|ee|es|fi|fm|fr|ga|ge|gg|gl|gm|gp|gr|gy|hn|hr|ht|hu|ie|im|iq|is|it|je|jo|kg|ki|kz|la|li|lk|lt|lu|lv|mg|mk|ml|mn|ms|mu|mv|mw|ne|nl|no|nr|nu|pl|pn|pt|ro|rs|ru|rw|sc|se|sh|si|sk|sm|sn|so|st|td|tg|tk|tl|tn|to|tt|vg|vu|ws"

        /**
         * containsMatchIn searches anywhere, so the prefix need not start the string.
         */
        private val RESOLVER_DOMAIN = Regex("https?:\\/\\/(?:www\\.)?google\\.(?:$GOOGLE_DOMAINS)\\/maps.*")
        /**
         * Anchored, so the whole q or daddr value must be "lat,lng"; "46.1,6.1 Paris" fails.
         */
        private val RESOLVE_COORDINATES = Regex("^(${FLOAT_REGEX}),(${FLOAT_REGEX})$")

        // it will match an array which looks like:
        //   [null,null,46.12345,6.12345]
        // and return the last two items inside the array as if [46.12345,6.12345]
        private val RESOLVE_BY_BODY = Regex("\\[null,null,($FLOAT_REGEX),($FLOAT_REGEX)\\]")

        /**
         * The outer repetition keeps only the last pipe-separated pair in the groups, so
         * "markers=1%2C2%7C3%2C4" yields 3,4.
         */
        private val RESOLVE_BY_BODY_STATIC_MARKERS = Regex("markers=(?:($FLOAT_REGEX)%2C($FLOAT_REGEX)(?:%7C)?)+")

    }

    override fun isResolvable() = RESOLVER_DOMAIN.containsMatchIn(url)

    override fun resolve(listener: ResolveListener) {
        // URL parsing first, since it needs no network request.
        var result: Coordinates? = resolveByUrl()

        if (result == null) {
            //fallback to resolve by body
            result = resolveByBody()
        }

        if (result != null) {
            listener.onSuccess(result)
        } else {
            listener.onError(ColonError.CannotResolve)
        }
    }

    /**
     * Will resolve gps coordinates by looking at all
     * possible variables in the URL.
     *
     * Doesn't work with shortened URLs
     */
    private fun resolveByUrl(): Coordinates? {
        val uri = Uri.parse(url)

        val match = when {
            // q wins over daddr when both are present.
            uri.getQueryParameter("q") != null       -> RESOLVE_COORDINATES.find(uri.getQueryParameter("q")!!)
            uri.getQueryParameter("daddr") != null   -> RESOLVE_COORDINATES.find(uri.getQueryParameter("daddr")!!)
            else -> null
        }

        return formatGPS(match)
    }

    /**
     * Will resolve gps coordinates by looking at
     * all the groups that match the RESOLVE_BY_BODY regex.
     * If no group matches or the GPS coordinates are malformed it returns null.
     *
     * It uses the following logic to decide the result.
     *
     * if google maps url is explicitly of type DIRECTION the result will be the last match
     * that differs from the first one,
     * otherwise the resulting coordinates will be the first match of the group.
     *
     * Involves performing an HTTP request synchronously
     * to the url and returning the result body.
     */
    private fun resolveByBody(): Coordinates? {
        val req = Request.Builder().url(url).build()
        val client = OkHttpClient.Builder().build()
        // Synchronous call that blocks the calling thread; network failures give null.
        val body = try {
            val resp = client.newCall(req).execute()
            // The response is not closed after reading.
            resp.body!!.string()
        } catch (e: IOException) {
            return null
        }


        // resolve by googlemaps "static" markers
        if (body.contains("markers=")) {
            // A static marker match returns right away and skips the array search, even when
            // formatGPS gives null.
            val matcher = RESOLVE_BY_BODY_STATIC_MARKERS.find(body)
            if(matcher != null) {
                return formatGPS(matcher)
            }
        }


        // Any failure here, including first() on an empty sequence or a bad number, becomes null.
        return try {

            // google maps direction URLs
            val isGmapsDirection = url.contains("/dir/") || url.contains("daddr=")

            // Lazy sequence; it is evaluated again by each terminal call below.
            val coordinatesSequence = RESOLVE_BY_BODY.findAll(body).map {
                formatGPS(it)
            }

            if(isGmapsDirection) {
                coordinatesSequence.let {
                    // In a direction URL the first array is taken as the origin, so the last array
                    // that differs from it is returned.
                    val first = it.first()
                    it.filter {
                        // If every match equals the first, last() throws and the result is null.
                        coordinate -> coordinate != first
                    }.last()
                }
            } else {
                coordinatesSequence.first()
            }

        } catch (e: Exception) {
            null
        }
    }

}
