package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.UserCarMYM

/**
 * This data class holds the data needed to build the list of cars to display
 */
data class DisplayVehicleListData(
    val carList: List<UserCarMYM>,
    val selectedCarVin: String
)
