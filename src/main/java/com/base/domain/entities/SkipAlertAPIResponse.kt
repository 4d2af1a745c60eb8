/*
 * Holds a single non-null message string from a response.
 */
package com.base.domain.entities

data class SkipAlertAPIResponse(
    val message: String,
)
