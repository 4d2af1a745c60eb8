package com.base.domain.usecases

import com.base.domain.entities.FuelPriceData
import com.base.domain.entities.FuelPriceState
import com.base.domain.repository.UnitServiceRepository

class TripFuelPriceDialogUseCase(private val unitServiceRepository: UnitServiceRepository) {
    fun getUnitPricePerConsumption(): String =
        unitServiceRepository.toFullLabel(unitServiceRepository.getUnitPricePerConsumption())

    fun getFuelPriceUnit(): String = unitServiceRepository.getFuelPriceUnit()

    /**
     * Empty input is EMPTY and zero or negative is INVALID; any other non-empty text must parse as
     * a float, since toFloat throws otherwise.
     */
    fun getFuelPriceData(fuelPrice: String) = FuelPriceData().also {
        if (fuelPrice.isEmpty()) {
            it.fuelPriceState = FuelPriceState.EMPTY
        } else if (fuelPrice.toFloat() <= 0) {
            it.fuelPriceState = FuelPriceState.INVALID
        } else {
            it.fuelPriceState = FuelPriceState.VALID
            // Only VALID results carry a price, converted back to the base unit by the repository.
            it.validFuelPrice =
                (unitServiceRepository.getUnconvertedPricePerConsumptionUnit(fuelPrice.toFloat()).toString())
        }

    }
}
