/*
 * Maps a UserCarMYM to MileageAddCarModel by copying brand, shortModel and urlVisuel; isDS comes
 * only from the argument, which defaults to false.
 */
@file:JvmName("MileageAddCarModelKt")

package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.UserCarMYM

fun UserCarMYM.toMileageAddCarModel(isDs: Boolean = false): MileageAddCarModel {
    return MileageAddCarModel(
        brandName = this.brand,
        modelName = this.shortModel,
        imageUrl = this.urlVisuel,
        isDS = isDs
    )
}
