/*
 * Two-valued outcome of adding a car: success or error.
 */
package com.peldeto.mym.vehicle.domain.entities

enum class AddCarState {
    SUCCESS,
    ERROR
}
