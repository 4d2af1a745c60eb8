/*
 * Mutable holder pairing a vehicle VIN with a chosen assistance category.
 */
package com.peldeto.mym.assistance.domain.entities

data class AssistanceFormData(
    var vin: String,
    var category: String
)
