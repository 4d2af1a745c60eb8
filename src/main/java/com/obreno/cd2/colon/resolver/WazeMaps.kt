package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

class WazeMaps(url: String) : Resolver(url) {

    companion object {

        private val FLOAT_REGEX = "[-+]?[0-9]*\\.?[0-9]*"
        private val RESOLVER_DOMAIN = Regex("https?:\\/\\/(?:www\\.)?waze\\.com.*")
        /**
         * The literal '?' means latlng must be the first query parameter; '?latlng=45.1,7.6' gives
         * 45.1 and 7.6.
         */
        private val RESOLVE_BY_URL = Regex("\\?latlng=($FLOAT_REGEX),($FLOAT_REGEX)")

    }

    override fun isResolvable() = RESOLVER_DOMAIN.containsMatchIn(url)

    override fun resolve(listener: ResolveListener) {
        val result: Coordinates? = resolveByUrl()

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
