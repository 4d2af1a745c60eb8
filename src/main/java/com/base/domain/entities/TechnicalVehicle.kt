/*
 * Holds one vehicle's details; every field is nullable and mutable, so any may be absent.
 */
package com.base.domain.entities

data class TechnicalVehicle(
    var visualUrl: String?,
    var userEmail: String?,
    var shortModel: String?,
    var vin: String?,
    var eligibilities: List<String>?,
    var lcdv: String?,
    var mileage: Long?
)
