/*
 * Koin modules that build the last mile guidance view model, repository and use case, with each
 * constructor argument resolved by type through get().
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.data.repository.impl.LastMileGuidanceRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.LastMileGuidanceRepository
import com.peldeto.mym.vehicle.domain.usecases.LastMileGuidanceUsecase
import com.peldeto.mym.vehicle.view.viewmodel.LastMileGuidanceFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmLastMileGuidanceModules = module {
    viewModel {
        LastMileGuidanceFragmentViewModel(
            get(),
            get()
        )
    }
}

val domainLastMileGuidanceModules = module {
    // factory creates a new instance on every request, and the type parameter registers it under
    // the interface, so get() for the interface resolves here.
    factory<LastMileGuidanceRepository> { LastMileGuidanceRepositoryImpl(get()) }
    factory {
        LastMileGuidanceUsecase(
            get(),
            get(),
            get()
        )
    }
}
