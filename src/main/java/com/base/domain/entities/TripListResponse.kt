/*
 * Carries a status plus optional error and optional trip list.
 */
package com.base.domain.entities

data class TripListResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: List<TripDriveResponse>? = null,
)
