/*
 * Declares the Koin wiring for the vehicle feature: use cases are built fresh on each request, one
 * repository instance is shared, and view models come from Koin's Android view-model DSL. Every
 * get() is resolved by type from all loaded modules when the object is created, so a missing
 * definition fails only on first request.
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.data.repository.impl.VehicleRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.VehicleRepository
import com.peldeto.mym.vehicle.domain.usecases.AddVehicleUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckAppOcrProviderUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckVinUseCase
import com.peldeto.mym.vehicle.domain.usecases.RedirectToStoreUseCase
import com.peldeto.mym.vehicle.domain.usecases.ScanMyVINUseCase
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import com.peldeto.mym.vehicle.view.viewmodel.AddCarHelpVINViewModel
import com.peldeto.mym.vehicle.view.viewmodel.ScanMyVINActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField
val domainModules = module {
    // factory creates a new use case on every injection.
    factory { AddVehicleUseCase(get()) }
    factory { ScanMyVINUseCase(get()) }
    factory { CheckVinUseCase(get()) }
    factory { CheckAppOcrProviderUseCase(get()) }
    factory { RedirectToStoreUseCase(get(), get()) }
}

@JvmField
val dataModules = module {
    // single keeps one repository instance and binds it to the interface type.
    single<VehicleRepository> { VehicleRepositoryImpl(get()) }
}

@JvmField
val vmVehicleModules = module {
    viewModel { AddCarHelpVINViewModel(get()) }
    // Each get() takes its type from the matching constructor parameter.
    viewModel { AddCarActivityViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { ScanMyVINActivityViewModel(get()) }
}

/**
 * Returns the same module object, not a copy.
 */
fun getVmVehicleModules(): Module = vmVehicleModules

fun getDomainModules(): Module = domainModules

fun getDataModules(): Module = dataModules
