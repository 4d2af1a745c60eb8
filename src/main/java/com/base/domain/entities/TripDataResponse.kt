/*
 * Wraps a status string with an optional error and trip result.
 */
package com.base.domain.entities

data class TripDataResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: TripDriveResponse? = null)
