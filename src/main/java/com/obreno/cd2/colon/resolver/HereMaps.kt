/*
 * Resolves a wego.here.com link from its URL text alone, with no network call. isResolvable checks
 * the host, and resolve reads the first '?map=lat,lng' pair, then hands the coordinates to the
 * listener or reports CannotResolve.
 */
package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

class HereMaps(url: String) : Resolver(url) {

    companion object {

        private val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"
        private val RESOLVER_DOMAIN = Regex("https?:\\/\\/wego\\.here\\.com.*")
        /**
         * The literal '?' means map must be the first query parameter; '?map=52.5,13.4,15' yields
         * groups '52.5' and '13.4'.
         */
        private val RESOLVE_BY_URL = Regex("\\?map=($FLOAT_REGEX),($FLOAT_REGEX)")

    }

    override fun isResolvable() = RESOLVER_DOMAIN.containsMatchIn(url)

    override fun resolve(listener: ResolveListener) {
        val result = resolveByUrl()

        if (result != null) {
            listener.onSuccess(result)
        } else {
            listener.onError(ColonError.CannotResolve)
        }
    }

    private fun resolveByUrl(): Coordinates? {
        val match = RESOLVE_BY_URL.find(url)
        return when(match) {
            null -> null
            else -> formatGPS(match)
        }
    }

}
