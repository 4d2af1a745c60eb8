/*
 * Where navigation goes after adding a car: mileage or home.
 */
package com.peldeto.mym.vehicle.domain.entities

enum class FromAddCarNavigate {
    TO_MILEAGE,
    TO_HOME,
}
