/*
 * Declares Koin modules for the find-car feature: a view model built from two use cases, factories
 * for the repository and use case, and a car location data source. Dependencies resolve when each
 * instance is created.
 */
package com.peldeto.mym.vehicle.framework.di

import com.base.data.datasources.CarLocationDataSource
import com.base.domain.usecases.LiveLocationUseCase
import com.base.framework.datasources.impl.CarLocationDataSourceImpl
import com.peldeto.mym.vehicle.data.repository.impl.FindCarRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository
import com.peldeto.mym.vehicle.domain.usecases.FindCarUseCase
import com.peldeto.mym.vehicle.view.viewmodel.FindMyCarFragmentViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmFindCarModules = module {
    viewModel {
        // FindCarUseCase is a factory, so each view model gets its own instance.
        val fcUseCase: FindCarUseCase = get()
        val lluc: LiveLocationUseCase = get()
        FindMyCarFragmentViewModel(fcUseCase, lluc)
    }
}

val domainFindCarModules = module {
    factory<FindCarRepository> { FindCarRepositoryImpl(get(), get()) }
    // Each get() resolves by parameter type, and fails at creation if that type isn't registered.
    factory { FindCarUseCase(get(),get(), get()) }
}

val dataFindCarModules = module {
    // androidApplication() needs the Android context to be set when Koin starts.
    factory<CarLocationDataSource> { CarLocationDataSourceImpl(androidApplication(), get(), get(), get()) }
}
