/*
 * Response carrying a status string and an error that may be null.
 */
package com.base.domain.entities

data class PimsGeneralResponse(
    var status: String,
    var error: PIMSError? = null
)
