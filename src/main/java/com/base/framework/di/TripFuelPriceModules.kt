/*
 * Koin wiring in which the dialog view model gets a use case, which in turn gets the unit service
 * repository resolved from loaded modules.
 */
package com.base.framework.di

import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.TripFuelPriceDialogUseCase
import com.base.view.viewmodel.TripFuelPriceDialogViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmTripFuelPriceModules = module {
    viewModel {
        TripFuelPriceDialogViewModel(get<TripFuelPriceDialogUseCase>())
    }
}
val domainTripFuelPriceModules = module {
    // factory builds a fresh use case for every lookup, so view models never share one.
    factory {
        TripFuelPriceDialogUseCase(get<UnitServiceRepository>())
    }
}
