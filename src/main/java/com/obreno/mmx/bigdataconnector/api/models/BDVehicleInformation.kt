package com.obreno.mmx.bigdataconnector.api.models

import com.obreno.mmx.bigdataconnector.api.enums.BDIgnition
import java.util.Date

/**
 * Holds the information of the last reported vehicle status.
 *
 * @property vin The VIN of the vehicle.
 * @property lastUpdate The last update date.
 * @property lastTrip The last trip. Null if no trip is reported.
 * @property precondInformation Precond information of the vehicle. Null if no precond information
 * is reported.
 * @property electricEnergyInformation Electric energy information of the vehicle. Null if no
 * information is reported.
 * @property fuelEnergyInformation Fuel energy information of the vehicle. Null if no information
 * is reported.
 * @property autonomy Autonomy reported by the vehicle. Null if no autonomy is reported.
 * @property ignition Ignition information reported by the vehicle. Null if no ignition information
 * is reported.
 * @property vehicleDoorsState Vehicle doors information reported by the vehicle. Null if no vehicle
 * doors information is reported.
 * @property vehicleService Vehicle service information reported by the vehicle. Null if no vehicle
 * service information is reported.
 */
data class BDVehicleInformation(
    val vin: String?,
    val lastUpdate: Date?,
    val lastTrip: BDTripInformation?,
    val precondInformation: BDPrecondInformation?,
    val electricEnergyInformation: BDEnergyInformation?,
    val fuelEnergyInformation: BDEnergyInformation?,
    val autonomy: Double?,
    val ignition: BDIgnition?,
    val vehicleDoorsState: BDVehicleDoorsState?,
    val vehicleService: BDVehicleService?
)
