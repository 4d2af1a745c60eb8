/*
 * Holds a vehicle's full state as read by Gson, with each property bound to its JSON key through
 * SerializedName and left null when that key is absent. getBDVehicleInformation narrows this full
 * state to a BDVehicleInformation by copying the shared fields and reducing the trip list to a
 * single trip.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDIgnition
import java.util.Date

/**
 * All information of a vehicle
 */
data class BDVehicleAllInformation(
    @SerializedName("vin")
    var vin: String? = null,
    @SerializedName("lastUpdate")
    var lastUpdate: Date? = null,
    @SerializedName("autonomy")
    var autonomy: Double? = null,
    @SerializedName("ignition")
    var ignition: BDIgnition? = null,
    @SerializedName("preconds")
    var preconds: BDPrecondInformation? = null,
    @SerializedName("electricEnergyInformation")
    var electricEnergyInformation: BDEnergyInformation? = null,
    @SerializedName("fuelEnergyInformation")
    var fuelEnergyInformation: BDEnergyInformation? = null,
    @SerializedName("allTrips")
    var allTrips: List<BDTripInformation>? = null,
    @SerializedName("vehicleDoorsState")
    var vehicleDoorsState: BDVehicleDoorsState? = null,
    @SerializedName("service")
    var service: BDVehicleService? = null
) {

    /**
     * Retrieve [BDVehicleInformation] object, using the first trip as last trip
     */
    fun getBDVehicleInformation(): BDVehicleInformation {
        // Arguments are passed by position, so their order must match the BDVehicleInformation
        // constructor parameters.
        return BDVehicleInformation(
            this.vin,
            this.lastUpdate,
            this.allTrips?.takeIf {
            // A null or empty allTrips yields a null trip, while a list of three trips yields the
            // element at index 0.
            it.size > 0
            }?.firstOrNull(),
            this.preconds,
            this.electricEnergyInformation,
            this.fuelEnergyInformation,
            this.autonomy,
            this.ignition,
            this.vehicleDoorsState,
            this.service
        )
    }
}
