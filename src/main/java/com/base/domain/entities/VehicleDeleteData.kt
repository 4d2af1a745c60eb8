/*
 * Names a vehicle by VIN; isDeleteCarData defaults to true when omitted.
 */
package com.base.domain.entities

data class VehicleDeleteData(
        val vin: String,
        val isDeleteCarData: Boolean = true
)
