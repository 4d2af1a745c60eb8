/*
 * Holds a vehicle's required vin and uin plus seven nullable descriptors such as hardware
 * reference and software version.
 */
package com.base.domain.entities

data class UserCarUINMyM(
    val vin: String,
    val uin: String,
    val hwRefNum: String?,
    val swType: String?,
    val tcuModel: String?,
    val tcuRegion: String?,
    val tcuRelease: String?,
    val swVersion: String?,
    val protocol: String?
)
