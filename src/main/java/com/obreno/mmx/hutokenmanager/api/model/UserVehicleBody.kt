/*
 * Request body carrying an optional vehicle and a version, sent to the infotainment token
 * endpoint.
 */
package com.obreno.mmx.hutokenmanager.api.model

data class UserVehicleBody(
    val vehicle: String? = null,
    val version: Int
)
