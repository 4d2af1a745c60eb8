/*
 * Sealed set of singleton errors, each pairing a numeric code with a readable message; resolvers
 * report CannotResolve through their listener.
 */
package com.obreno.cd2.colon.models

sealed class ColonError(val code: Int, val message: String) {

    object MalformedUrl : ColonError(31400, "Malformed URL")
    object ResolverNotFound : ColonError(31404, "URL doesn't match any resolver")

    object NoConnectivity : ColonError(31450, "No internet available")

    object CannotResolve : ColonError(31500, "Location not found in URL")

}
