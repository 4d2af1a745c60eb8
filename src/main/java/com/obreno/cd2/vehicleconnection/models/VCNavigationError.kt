/*
 * Value holder pairing a numeric navigation error code with a description.
 */
package com.obreno.cd2.vehicleconnection.models

data class VCNavigationError(
    val code: Int,
    val description: String
)
