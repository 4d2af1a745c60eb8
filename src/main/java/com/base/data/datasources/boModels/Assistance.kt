package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A roadside assistance case as the back office v2 reports it: the case, the driver and vehicle,
 * and the patrol on its way.
 */
data class Assistance(
    @field:SerializedName("id") val id: String? = null,
    @field:SerializedName("caseNumber") val caseNumber: String? = null,
    @field:SerializedName("status") val status: String = "",
    @field:SerializedName("driverFirstname") val driverFirstname: String? = null,
    @field:SerializedName("driverLastname") val driverLastname: String? = null,
    @field:SerializedName("driverPhoneNumber") val driverPhoneNumber: String? = null,
    @field:SerializedName("vehicleLicensePlate") val vehicleLicensePlate: String? = null,
    @field:SerializedName("vehicleLocationAddressStreet") val vehicleLocationAddressStreet: String? = null,
    @field:SerializedName("vehicleLocationAddressStreetNumber") val vehicleLocationAddressStreetNumber: String? = null,
    @field:SerializedName("vehicleLocationAddressPostalCode") val vehicleLocationAddressPostalCode: String? = null,
    @field:SerializedName("vehicleLocationAddressCity") val vehicleLocationAddressCity: String? = null,
    @field:SerializedName("breakdownCategory") val breakdownCategory: String = "",
    @field:SerializedName("patrolCompanyName") val patrolCompanyName: String? = null,
    @field:SerializedName("patrolCallCenterPhoneNumber") val patrolCallCenterPhoneNumber: String? = null,
    @field:SerializedName("patrolLatitude") val patrolLatitude: Double = 0.0,
    @field:SerializedName("patrolLongitude") val patrolLongitude: Double = 0.0,
    @field:SerializedName("estimatedArrivalTime") val estimatedArrivalTime: Date? = null,
    @field:SerializedName("vehicleLocationCoordinatesLatitude") val vehicleLocationCoordinatesLatitude: Double = 0.0,
    @field:SerializedName("vehicleLocationCoordinatesLongitude") val vehicleLocationCoordinatesLongitude: Double = 0.0,
    @field:SerializedName("lastUpdate") val lastUpdate: Date? = null
)
