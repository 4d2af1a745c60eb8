package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import java.util.Date

/**
 * All vehicle information
 */
data class LRRVehicleInformationMYM(val vin: String,
                               val lastUpdate: Date?,
                               val autonomy: Double,
                               val ignition: LRRIgnitionMYM?,
                               val lastTrip: LRRTripInformationMYM?,
                               val precondInformation: LRRPrecondInformationMYM?,
                               val electricEnergyInformation: LRREnergyInformationMYM?,
                               val fuelEnergyInformation: LRREnergyInformationMYM?,
                               val doorState: LRRVehicleDoorsStateMYM?,
                               val vehicleService: LRRVehicleServiceMYM?
) {

    /**
     * Converts the whole vehicle snapshot into the library model, converting each nested entity
     * through its own toMMX.
     */
    fun toMMX(): LRRVehicleInformation {
        return LRRVehicleInformation().apply {
            // The vin and autonomy are non-null here and are always set, unlike the optional
            // sections below.
            setVin(this@LRRVehicleInformationMYM.vin)
            setLastUpdate(this@LRRVehicleInformationMYM.lastUpdate)
            setAutonomy(this@LRRVehicleInformationMYM.autonomy)
            // Each nested section is optional: a null section is passed on as null rather than
            // converted, so partial vehicle data still maps.
            setIgnition(this@LRRVehicleInformationMYM.ignition?.toMMX())
            setLastTrip(this@LRRVehicleInformationMYM.lastTrip?.toMMX())
            setPrecondInformation(this@LRRVehicleInformationMYM.precondInformation?.toMMX())
            setElectricEnergyInformation(this@LRRVehicleInformationMYM.electricEnergyInformation?.toMMX())
            setFuelEnergyInformation(this@LRRVehicleInformationMYM.fuelEnergyInformation?.toMMX())
            setDoorState(this@LRRVehicleInformationMYM.doorState?.toMMX())
            setVehicleService(this@LRRVehicleInformationMYM.vehicleService?.toMMX())
        }
    }
}
