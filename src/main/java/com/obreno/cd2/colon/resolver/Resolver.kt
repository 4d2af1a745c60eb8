/*
 * Base type for link resolvers. Each subclass decides from url whether it applies and reports one
 * outcome per resolve call through ResolveListener.
 */
package com.obreno.cd2.colon.resolver

import com.obreno.cd2.colon.models.ColonError
import com.obreno.cd2.colon.models.Coordinates

abstract class Resolver(var url: String) {

    abstract fun isResolvable(): Boolean
    abstract fun resolve(listener: ResolveListener)

    protected fun formatGPS(match: MatchResult?): Coordinates? {
        if(match == null) return null
        val latStr = match.groupValues[1]
        val lngStr = match.groupValues[2]
        val latitude = latStr.toDouble()
        val longitude = lngStr.toDouble()
        return Coordinates(latitude, longitude)
    }

    interface ResolveListener {
        fun onSuccess(coordinates: Coordinates)
        fun onError(error: ColonError)
    }
}
