/*
 * Pairs an optional, mutable trip response with an optional type string.
 */
package com.base.domain.entities

data class SmartappsTripResponse(
    var trip: TripDriveResponse? = null,
    var type: String? = null
)
