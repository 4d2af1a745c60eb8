/*
 * Koin definitions wire the driving data settings feature across view, domain and data layers.
 * Each get() is resolved by parameter type from whatever modules are loaded together, so every
 * module here must be loaded alongside those supplying the remaining dependencies.
 */
package com.base.framework.di

import com.base.data.datasources.DrivingDataSettingsDataSource
import com.base.data.repositories.impl.DrivingDataSettingsRepositoryImpl
import com.base.domain.repository.DrivingDataSettingsRepository
import com.base.domain.usecases.DrivingDataSettingsUseCase
import com.base.framework.datasources.impl.DrivingDataSettingsDataSourceImpl
import com.base.view.viewmodel.DrivingDataSettingsActivityViewModel
import com.base.view.viewmodel.DrivingDataSettingsFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmDrivingDataSettingsModules = module {
    viewModel { DrivingDataSettingsActivityViewModel() }
    viewModel { DrivingDataSettingsFragmentViewModel(get()) }
}

val domainDrivingDataSettingsModules = module {
    // Factory scope builds a fresh use case on every injection, with no shared state between
    // consumers.
    factory {
        DrivingDataSettingsUseCase(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Binding to the interface type lets get() calls asking for the repository receive this
    // implementation.
    factory<DrivingDataSettingsRepository> {
        DrivingDataSettingsRepositoryImpl(
            get(),
            get(),
            get()
        )
    }
}

val dataDrivingDataSettingsModules = module {
    // Also interface-bound, so the repository's data source parameter resolves here.
    factory<DrivingDataSettingsDataSource> { DrivingDataSettingsDataSourceImpl(get(), get()) }
}
