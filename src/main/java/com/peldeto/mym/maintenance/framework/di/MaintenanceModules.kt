/*
 * Registers the vehicle maintenance feature with Koin in three modules: data-access objects and
 * data sources, use cases and the repository, and view models. Koin builds each definition lazily
 * when it is first requested. Each get() is filled by looking up a registered definition for the
 * parameter's type, so the order of definitions does not matter. Every type a constructor needs
 * must be registered in some loaded module, or resolution fails at runtime.
 */
package com.peldeto.mym.maintenance.framework.di

import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mym.maintenance.data.datasources.MaintenanceInfoDataSource
import com.peldeto.mym.maintenance.data.datasources.MaintenanceInfoOfflineDataSource
import com.peldeto.mym.maintenance.data.repositories.impl.MaintenanceRepositoryImpl
import com.peldeto.mym.maintenance.domain.dao.MaintenanceOperationDAO
import com.peldeto.mym.maintenance.domain.dao.MaintenanceStepDAO
import com.peldeto.mym.maintenance.domain.dao.O2CVehicleAlertsDAO
import com.peldeto.mym.maintenance.domain.dao.OperationDAO
import com.peldeto.mym.maintenance.domain.dao.PackageDAO
import com.peldeto.mym.maintenance.domain.dao.TechnicalCheckDAO
import com.peldeto.mym.maintenance.domain.repositories.MaintenanceRepository
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceDetailUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceHomeUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceUseCase
import com.peldeto.mym.maintenance.framework.datasources.impl.MaintenanceInfoDataSourceImpl
import com.peldeto.mym.maintenance.framework.datasources.impl.MaintenanceInfoOfflineDataSourceImpl
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceHomeViewModel
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField
val domainVehicleMaintenanceModules = module {
    // A factory builds a new use case on every request, and its fifteen arguments are resolved by
    // type each time.
    factory { MaintenanceUseCase(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { MaintenanceDetailUseCase(get()) }
    // The cast registers the implementation under the MaintenanceRepository interface type, so
    // get() calls for that interface resolve to this definition.
    factory { MaintenanceRepositoryImpl(get(), get()) as MaintenanceRepository }
    factory { MaintenanceHomeUseCase(get()) }
}

@JvmField
val dataVehicleMaintenanceModules = module {
    // Each single is created once per Koin application and then shared. androidContext() only
    // works if an Android context was supplied when Koin was started.
    single { PackageDAO(androidContext()) }
    single { TechnicalCheckDAO(androidContext()) }
    single { OperationDAO(androidContext(), get()) }
    single { O2CVehicleAlertsDAO(androidContext()) }
    single { MaintenanceStepDAO(androidContext(), get(), get()) }
    single { MaintenanceOperationDAO(androidContext()) }
    single {
        // The cast binds this instance under the interface type that consumers request.
        MaintenanceInfoOfflineDataSourceImpl(androidContext(), get(), get(), get(), get(), get()) as MaintenanceInfoOfflineDataSource
    }
    single {
        MaintenanceInfoDataSourceImpl(
            androidContext(),
            BOUserService.getInstance(androidContext()),
            get(),
            get(),
            get(),
            get(),
            get()
        ) as MaintenanceInfoDataSource
    }
}

@JvmField
val vmMaintenanceViewModules = module {
    // The viewModel definitions tie each instance to its ViewModelStore owner, so it survives
    // configuration changes instead of being rebuilt on each lookup.
    viewModel { MaintenanceViewModel(get()) }
    viewModel { MaintenanceDetailViewModel(get()) }
    viewModel { MaintenanceHomeViewModel(get(), get(), get()) }
}

/**
 * These getters return the module objects held in the fields above.
 */
fun getDataVehicleMaintenanceModules(): Module = dataVehicleMaintenanceModules

fun getDomainVehicleMaintenanceModules(): Module = domainVehicleMaintenanceModules

fun getVmMaintenanceViewModules(): Module = vmMaintenanceViewModules
