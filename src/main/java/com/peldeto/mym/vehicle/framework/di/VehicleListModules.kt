/*
 * Koin module that supplies the vehicle list dialog view model, with both constructor arguments
 * resolved by type through get() when it is created.
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.view.viewmodel.VehicleListDialogFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmVehicleListModules = module {
    viewModel {
        VehicleListDialogFragmentViewModel(
            get(),
            get()
        )
    }
}
