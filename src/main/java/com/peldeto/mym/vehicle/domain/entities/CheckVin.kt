/*
 * A VIN check's state plus an optional car, defaulting to null.
 */
package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.UserCarMYM

data class CheckVin(
    val userCarMYM: UserCarMYM? = null,
    val state: CheckVinState
)
