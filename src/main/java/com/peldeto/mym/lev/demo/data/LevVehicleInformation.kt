/*
 * Room entity that stores one nullable LRRVehicleInformation per vin, which serves as its primary
 * key.
 */
package com.peldeto.mym.lev.demo.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

@Entity
data class LevVehicleInformation(@PrimaryKey var vin: String,
                                 var lrrVehicleInformation: LRRVehicleInformation?) {
    constructor() : this("", LRRVehicleInformation())
}
