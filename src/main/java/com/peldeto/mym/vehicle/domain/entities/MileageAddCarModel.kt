/*
 * Brand, model and image details plus a DS flag; the text fields are nullable.
 */
package com.peldeto.mym.vehicle.domain.entities

data class MileageAddCarModel(
    val brandName: String?,
    val modelName: String?,
    val imageUrl: String?,
    val isDS: Boolean
)
