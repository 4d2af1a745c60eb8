/*
 * Declares Koin modules that build the vehicle data view model and use case from dependencies
 * resolved at injection time, with getters returning each module.
 */
package com.base.framework.di

import com.base.domain.usecases.VehicleDataUseCase
import com.base.view.viewmodel.VehicleDataViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField val vmVehicleDataModules = module {
    viewModel {
        VehicleDataViewModel(
            get()
        )
    }
}

@JvmField val domainVehicleDataFragmentModules = module {
    // Factory creates a new use case on every lookup; each of the seven get() calls fails unless a
    // loaded module defines that type.
    factory {
        VehicleDataUseCase(
            get(), get(), get(), get(), get(), get(), get()
        )
    }
}

fun getVmVehicleDataModules(): Module = vmVehicleDataModules

fun getDomainVehicleDataFragmentModules(): Module = domainVehicleDataFragmentModules
