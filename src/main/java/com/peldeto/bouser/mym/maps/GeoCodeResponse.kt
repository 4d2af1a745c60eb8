/*
 * Top-level geocode reply parsed by Gson: matched results plus status string.
 */
package com.peldeto.bouser.mym.maps

data class GeoCodeResponse(
    val results: List<Result>,
    val status: String
)
