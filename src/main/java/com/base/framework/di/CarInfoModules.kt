/*
 * Declares two Koin modules, one for the car-info view model and one for the use case built from
 * two injected dependencies.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.usecases.CarInfoFragmentUseCase
import com.base.domain.usecases.CarUseCase
import com.base.view.viewmodel.CarInfoFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmCarInfoFragmentModules = module {
    viewModel { CarInfoFragmentViewModel() }
}
val domainCarInfoFragmentModules = module {
    // A factory builds a new use case on every injection; CarRepository and CarUseCase must come
    // from other loaded modules, or resolution fails when the use case is requested.
    factory {
        CarInfoFragmentUseCase(
            get<CarRepository>(),
            get<CarUseCase>()
        )
    }
}
