/*
 * Groups a result's bounds, point location, location type and viewport.
 */
package com.peldeto.bouser.mym.maps

data class Geometry(
    val bounds: Bounds,
    val location: Location,
    val location_type: String,
    val viewport: Viewport
)
