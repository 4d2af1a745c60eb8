package com.peldeto.mym.lev.domain.usecases

import com.base.domain.repository.CarRepository

class FullElectricVehicleUseCase(private val carRepository: CarRepository){

    // Vehicle type 4 marks a full electric vehicle
    operator fun invoke(
    ): Boolean{
        // False when no car is selected, as null never equals 4.
        return carRepository.getSelectedCar()
            ?.typeVehicle == 4
    }
}
