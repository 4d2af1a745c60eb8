/*
 * Supplies the unit labels for the trip fuel price dialog. It also checks the price typed there
 * and, when the price is valid, returns it as text after converting it through the unit service.
 */
package com.base.domain.usecases

import com.base.domain.entities.FuelPriceData
import com.base.domain.entities.FuelPriceState
import com.base.domain.repository.UnitServiceRepository

class TripFuelPriceDialogUseCase(private val unitServiceRepository: UnitServiceRepository) {
    fun getUnitPricePerConsumption(): String =
        unitServiceRepository.toFullLabel(unitServiceRepository.getUnitPricePerConsumption())

    fun getFuelPriceUnit(): String = unitServiceRepository.getFuelPriceUnit()

    /**
     * Empty input is EMPTY; text that does not parse as a float, or is zero or negative, is
     * INVALID.
     */
    fun getFuelPriceData(fuelPrice: String) = FuelPriceData().also {
        if (fuelPrice.isEmpty()) {
            it.fuelPriceState = FuelPriceState.EMPTY
        } else if (fuelPrice.toFloatOrNull().let { p -> p == null || p <= 0 }) {
            it.fuelPriceState = FuelPriceState.INVALID
        } else {
            it.fuelPriceState = FuelPriceState.VALID
            // toFloat cannot throw here because the previous branch caught unparseable text. The
            // stored value is the repository's converted price, not the typed string.
            it.validFuelPrice =
                (unitServiceRepository.getUnconvertedPricePerConsumptionUnit(fuelPrice.toFloat()).toString())
        }

    }
}
